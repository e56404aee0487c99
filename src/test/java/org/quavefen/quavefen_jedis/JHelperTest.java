/*
 * Tests JHelper's pool registry and JPubSub's unsubscribe callbacks against a local Redis. The
 * first test expects getInstance to return one shared JHelper per host and port, to refuse a
 * second address while a pool is open, and to build a new instance after the old one is closed.
 * The second test drives subscribe and then psubscribe on one thread.
 */
package org.quavefen.quavefen_jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.After;
import org.junit.Test;
import org.quavefen.quavefen_jedis.example.PubSubExample.PrintingListener;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPoolConfig;

public class JHelperTest {

	private static JPoolConfigWrapper at(int port, String password) {
		return new JPoolConfigWrapper(new JedisPoolConfig(), "localhost", port, password, 2000);
	}

	@After
	public void closePools() {
		JHelper.closeAll();
	}

	@Test
	public void poolsAreSharedByHostAndPortUpToCapacity() {
		JHelper first = JHelper.getInstance(at(6379, null));
		// A different password still returns the same instance, so the password is not part of the
		// key.
		assertSame(first, JHelper.getInstance(at(6379, "another")));
		assertEquals("Too many jedis pool!",
				assertThrows(RuntimeException.class, () -> JHelper.getInstance(at(6380, null))).getMessage());
		JHelper.close(first);
		JHelper second = JHelper.getInstance(at(6380, null));
		JHelper.closeAll();
		assertNotSame(second, JHelper.getInstance(at(6380, null)));
	}

	@Test
	public void unsubscribeReachesTheListener() throws Exception {
		JPubSub pubSub = new JPubSub(null);
		// 收到订阅开始时立即取消, 于是 subscribe/psubscribe 在本线程返回
		PrintingListener listener = new PrintingListener() {
			public void onSubStart(String channel, int subscribedChannels) {
				super.onSubStart(channel, subscribedChannels);
				pubSub.unsubscribe();
			}

			public void onPSubStart(String pattern, int subscribedChannels) {
				super.onPSubStart(pattern, subscribedChannels);
				pubSub.punsubscribe();
			}
		};
		pubSub.setjListener(listener);
		Jedis jedis = JHelper.getInstance(at(6379, null)).getConnector();
		// Jedis subscribe blocks until every channel is dropped. The listener's unsubscribe in
		// onSubStart makes it return, so psubscribe can follow on the same connection.
		jedis.subscribe(pubSub, "gone");
		jedis.psubscribe(pubSub, "go*");
		assertEquals("subscribed gone (1)", listener.next());
		assertEquals("unsubscribed gone (0)", listener.next());
		assertEquals("psubscribed go* (1)", listener.next());
		assertEquals("punsubscribed go* (0)", listener.next());
	}
}
