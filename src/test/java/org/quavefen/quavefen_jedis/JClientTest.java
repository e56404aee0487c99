package org.quavefen.quavefen_jedis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.quavefen.quavefen_jedis.example.PubSubExample.startSubscriber;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.quavefen.quavefen_jedis.example.PubSubExample.PrintingListener;

import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisException;

/**
 * 需要 localhost:6379 上的redis; 订阅者在守护线程上, 发布在测试线程上自己init
 */
public class JClientTest {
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
		listener.next();
		JClient.init(local());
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
		assertThrows(JedisException.class, () -> JClient.publish("held", "none left"));
	}

	@Test
	public void rejectsNullListenerAndConfig() {
		assertEquals("listener can't be null",
				assertThrows(NullPointerException.class, () -> JClient.register(null)).getMessage());
		assertThrows(NullPointerException.class, () -> new JPoolConfigWrapper(null));
	}
}
