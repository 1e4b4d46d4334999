/*
 * Checks LGCoreUtil against the app's own assets. setUp loads the properties and the core JSON
 * before each test, since getProperty and checkPreCondition read what was loaded. Further checks
 * cover a developer file read from external storage, JSON body parsing and form-style parameter
 * strings.
 */
package com.linecorp.lgcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LGCoreUtilTest {
	/**
	 * A shared instance; each setUp loads the assets into it again.
	 */
	private final LGCoreUtil util = LGCoreUtil.getInstance();

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		LGResourceUtil.setContext(app);
		util.loadProperties(app.getAssets());
		util.loadLGCoreJson(app.getAssets());
	}

	@Test
	public void preconditionsHoldForTheShippedConfigAndThisSdkVersionOnly() {
		assertEquals("LGWPMT", util.getProperty("appId", ""));
		// The shipped config accepts version 1.0.0 and rejects 0.9.0 for the same app id.
		assertTrue(util.checkPreCondition("LGWPMT", "1.0.0"));
		assertFalse(util.checkPreCondition("LGWPMT", "0.9.0"));
	}

	@Test
	public void developerPreconditionsFileIsRead() throws Exception {
		// Marks storage as mounted so the file under linegame/LGConfig.properties can be read.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "linegame");
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "LGConfig.properties"));
		// The comment line and the blank line add no entries, which leaves only phase and
		// log.level.
		out.write("# developer settings\nphase=SANDBOX\n\nlog.level=HIGH\n");
		out.close();

		Map<String, String> read = util.loadPreCondition();

		// TreeMap sorts the keys, so the check does not depend on the order of the returned map.
		assertEquals("{log.level=HIGH, phase=SANDBOX}", new java.util.TreeMap<String, String>(read).toString());
	}

	@Test
	public void bodyAndParameterStrings() {
		// The number 2 in the JSON comes back as the string "2".
		assertEquals("{a=1, b=2}", new java.util.TreeMap<String, String>(util.parseBodyStr("{\"a\":\"1\",\"b\":2}"))
				.toString());
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", "a b&c");
		params.put("empty", null);
		// LinkedHashMap keeps the insertion order. The space becomes "+", "&" becomes "%26", and a
		// null value becomes an empty value after "=".
		assertEquals("q=a+b%26c&empty=", util.makeParamString(params));
	}
}
