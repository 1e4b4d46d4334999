/*
 * Calls HSPAmigo's mate methods by name with a proxy callback, as its caller does, against a
 * PlatformServer the test can read and seed. Each test starts from a reset server, a guest login
 * whose member number is me, and a second member bob. act records each answer as a string and
 * waits on the main looper until one more answer arrives, so the actions run one after another.
 */
package com.ixrorio.hsp.sns;

import static com.ixrorio.hsp.PlatformCoreSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.PlatformCoreSupport;
import com.ixrorio.hsp.PlatformDataSupport;
import com.ixrorio.hsp.stub.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mate actions as CaramelActivity.nomadFriend makes them: by reflection, with a proxy of
 * HSPActionMateCB whose second argument is the result; against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HSPAmigoTest {
    private PlatformServer server;
    private long me;
    private long bob;
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        server = PlatformCoreSupport.server();
        me = PlatformDataSupport.guestLogin(server);
        // bob is a second member added on the server, distinct from the logged-in guest.
        bob = server.addMember(null);
    }

    /** As CaramelActivity's callStatic and proxyHandler do it. */
    private void act(String method, long member) throws Exception {
        Class<?> callback = Class.forName("com.ixrorio.hsp.sns.HSPAmigo$HSPActionMateCB");
        Object proxy = Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[] { callback }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                // The second argument is the result. Success is recorded as "##$$!!!!1" and a
                // failure as "#" followed by its code in hex.
                HSPResult result = (HSPResult) args[1];
                results.add(result.isSuccess() ? "##$$!!!!1" : "#" + Integer.toHexString(result.getCode()));
                return null;
            }
        });
        for (Method m : Class.forName("com.ixrorio.hsp.sns.HSPAmigo").getMethods()) {
            // Only a public two-argument overload whose second parameter accepts the proxy is
            // called, statically, with a one-element list holding the member.
            if (m.getName().equals(method) && m.getParameterTypes().length == 2 && m.getParameterTypes()[1].isAssignableFrom(proxy.getClass())) {
                m.invoke(null, new ArrayList<Long>(Arrays.asList(member)), proxy);
            }
        }
        // Waiting for the current size plus one ties each call to its own answer.
        await(results, results.size() + 1);
    }

    @Test
    public void proposalsAreAcceptedOrRejected() throws Exception {
        act("proposeMate", bob);
        assertTrue(server.profile(bob).proposals.contains(me));

        // The server is seeded with a proposal from bob to me, so the accept has one to act on.
        server.profile(me).proposals.add(bob);
        act("acceptMate", bob);
        assertTrue(server.profile(bob).mates.contains(me));

        act("rejectMate", bob);
        // The reject that follows the accept answers NOT_EXIST_PROPOSAL.
        assertEquals(Arrays.asList("##$$!!!!1", "##$$!!!!1", "#" + Integer.toHexString(PlatformServer.NOT_EXIST_PROPOSAL)), results);
    }

    @Test
    public void followingMembersIsKeptAndAnUnknownMemberFails() throws Exception {
        act("requestSetFollowers", bob);
        // 999999 is a member the server does not have. It answers CANNOT_FOUND_ACCOUNT, while bob
        // stays followed.
        act("requestSetFollowers", 999999L);

        assertEquals(Arrays.asList("##$$!!!!1", "#" + Integer.toHexString(PlatformServer.CANNOT_FOUND_ACCOUNT)), results);
        assertTrue(server.profile(me).following.contains(bob));
    }
}
