/*
 * Tests JClient publish and subscribe against a Redis on localhost:6379. Each test starts a
 * subscriber on a daemon thread and waits on the listener's queue for its confirmation, so that
 * nothing is published too early. It then inits JClient on the test thread and publishes. Pools
 * are keyed by host and port, so a pool limited by one test's wrapper would also serve the next
 * test unless closeAll runs after each one.
 */
package org.quavefen.quavefen_jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.quavefen.quavefen_jedis.example.PubSubExample.startSubscriber;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.quavefen.quavefen_jedis.example.PubSubExample.PrintingListener;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisDataException;
import redis.clients.jedis.exceptions.JedisException;

/**
 * 需要 localhost:6379 上的redis; 订阅者在守护线程上, 发布在测试线程上自己init
 */
public class JClientTest {
	/**
	 * JUnit makes a fresh instance for each test, so each test reads its own event queue.
	 */
	private final PrintingListener listener = new PrintingListener();

	static JPoolConfigWrapper local() {
		return new JPoolConfigWrapper(new JedisPoolConfig(), "localhost", 6379, null, 2000);
	}

	@After
	public void closePools() {
		JHelper.closeAll();
	}

	@Test
	public void subscribeByChannel() throws Exception {
		// The counts in the confirmations are the running number of channels on this one
		// subscription: a gives 1, then b gives 2.
		startSubscriber(local(), listener, () -> JClient.subcribe("a", "b"));
		assertEquals("subscribed a (1)", listener.next());
		assertEquals("subscribed b (2)", listener.next());
		JClient.init(local());
		JClient.publish("b", "hello");
		assertEquals("message b: hello", listener.next());
	}

	@Test
	public void subscribeByPattern() throws Exception {
		startSubscriber(local(), listener, () -> JClient.pSubcribe("ne*"));
		assertEquals("psubscribed ne* (1)", listener.next());
		JClient.init(local());
		JClient.publish("news", "today");
		assertEquals("pmessage ne* news: today", listener.next());
	}

	@Test
	public void publishBytes() throws Exception {
		startSubscriber(local(), listener, () -> JClient.subcribe("bytes"));
		// Drops the subscribe confirmation so that the next event is the message.
		listener.next();
		JClient.init(local());
		// The message is sent as UTF-8 bytes, and the listener is expected to see the same text
		// again as a String.
		JClient.publish("bytes".getBytes(StandardCharsets.UTF_8), "你好".getBytes(StandardCharsets.UTF_8));
		assertEquals("message bytes: 你好", listener.next());
	}

	@Test
	public void poolSettingsReachThePool() throws Exception {
		JPoolConfigWrapper wrapper = local();
		wrapper.setMaxTotal(1);
		wrapper.setBlockWhenExhausted(false);
		startSubscriber(wrapper, listener, () -> JClient.subcribe("held"));
		listener.next();
		// 订阅者占着唯一的连接
		JClient.init(local());
		// init with default settings still lands on the pool built from wrapper, since both use
		// localhost:6379. With maxTotal 1 and no blocking, publish must fail at once instead of
		// waiting.
		assertThrows(JedisException.class, () -> JClient.publish("held", "none left"));
	}

	@Test
	public void failuresGiveTheConnectionBack() {
		JPoolConfigWrapper wrapper = local();
		wrapper.setMaxTotal(1);
		wrapper.setBlockWhenExhausted(false);
		JClient.init(wrapper);
		// 监听器出错时订阅结束
		JClient.register(new PrintingListener() {
			public void onSubStart(String channel, int subscribedChannels) {
				throw new IllegalStateException();
			}

			public void onPSubStart(String pattern, int subscribedChannels) {
				throw new IllegalStateException();
			}
		});
		// 每次失败后唯一的连接都要回到连接池, 否则下一次拿不到连接
		assertThrows(IllegalStateException.class, () -> JClient.subcribe("failing"));
		assertThrows(IllegalStateException.class, () -> JClient.pSubcribe("fail*"));
		assertThrows(JedisDataException.class, () -> JClient.publish("failing", null));
		assertThrows(NullPointerException.class,
				() -> JClient.publish("failing".getBytes(StandardCharsets.UTF_8), null));
		// This only succeeds if each of the four failures above returned the single connection.
		JClient.publish("failing", "works");
	}

	@Test
	public void destroyThenInitAgain() {
		JClient.init(local());
		assertFalse(JClient.isDestroyed());
		JClient.destroy();
		assertTrue(JClient.isDestroyed());
		JClient.init(local());
		JClient.publish("after", "destroy");
	}

	@Test
	public void rejectsNullListenerAndConfig() {
		assertEquals("listener can't be null",
				assertThrows(NullPointerException.class, () -> JClient.register(null)).getMessage());
		assertThrows(NullPointerException.class, () -> new JPoolConfigWrapper(null));
	}
}
