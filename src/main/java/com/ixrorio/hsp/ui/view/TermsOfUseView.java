package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Terms-of-use screen of the platform.
 */
public class TermsOfUseView {

    /**
     * The message that confirms the ad push choices, with today's date.
     */
    public static String getLastAlertMsg(boolean adPush, boolean adNightPush) {
        String agree = ResourceUtil.getString("hsp.push.last.alert.msg.agree");
        String disagree = ResourceUtil.getString("hsp.push.last.alert.msg.disagree");
        // Formatted in Locale.US so the date keeps ASCII digits under any device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The format's arguments are, in order: date, ad push choice, night ad push choice.
        return String.format(ResourceUtil.getString("hsp.push.last.alert.msg"), date,
                adPush ? agree : disagree, adNightPush ? agree : disagree);
    }
}
