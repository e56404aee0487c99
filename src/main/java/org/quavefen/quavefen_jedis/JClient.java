/*
 * Runs Redis publish/subscribe for each thread separately. init stores a JHelper in a
 * thread-local, and register stores a JPubSub wrapping the listener. subcribe, pSubcribe and
 * publish each borrow one connection from that helper, run one command and return the connection.
 * Both thread-locals belong to the calling thread, so init must run on the same thread before any
 * of these calls, and subscribing also needs register on that thread. destroy closes the helper's
 * pool and clears both slots.
 */
package org.quavefen.quavefen_jedis;

import redis.clients.jedis.Jedis;

/**
 * 负责redis的发布订阅模式使用的工具类
 */
public final class JClient {
	private static ThreadLocal<JHelper> jHelperLocal = new ThreadLocal<JHelper>();
	private static ThreadLocal<JPubSub> jPubSubLocal = new ThreadLocal<JPubSub>();

	// 创建连接池
	public static void init(JPoolConfigWrapper wrapper) {
		// getInstance hands back the existing helper when host and port match, so threads that
		// init with the same address share one pool.
		jHelperLocal.set(JHelper.getInstance(wrapper));
	}

	// 注册发布订阅事件监听器
	public static void register(JPubSubListener listener) {
		if (listener == null)
			throw new NullPointerException("listener can't be null");
		// Replaces any earlier listener for this thread; only subscriptions started after this
		// call use the new one.
		jPubSubLocal.set(new JPubSub(listener));
	}

	// 发布订阅,订阅(阻塞当前线程)
	public static void subcribe(String... channels) {
		// Subscribing blocks this thread; the connection goes back to the pool when it ends, and is
		// discarded when it ends by an exception.
		Jedis jedis = jHelperLocal.get().getConnector();
		try {
			jedis.subscribe(jPubSubLocal.get(), channels);
		} catch (RuntimeException e) {
			jHelperLocal.get().release(jedis, true);
			throw e;
		}
		jHelperLocal.get().release(jedis);
	}

	// 发布订阅,按模式订阅(阻塞当前线程)
	public static void pSubcribe(String... channels) {
		Jedis jedis = jHelperLocal.get().getConnector();
		try {
			// Channels are treated as patterns here, so the listener's onPSubStart, onPConsume and
			// onPSubDestroy fire instead of the plain ones.
			jedis.psubscribe(jPubSubLocal.get(), channels);
		} catch (RuntimeException e) {
			jHelperLocal.get().release(jedis, true);
			throw e;
		}
		jHelperLocal.get().release(jedis);
	}

	// 发布订阅,发布
	public static void publish(String channel, String message) {
		Jedis jedis = jHelperLocal.get().getConnector();
		try {
			jedis.publish(channel, message);
		} catch (RuntimeException e) {
			// The failed connection is returned as broken so the pool does not reuse it.
			jHelperLocal.get().release(jedis, true);
			throw e;
		}
		jHelperLocal.get().release(jedis);
	}

	public static void publish(byte[] channel, byte[] message) {
		Jedis jedis = jHelperLocal.get().getConnector();
		try {
			jedis.publish(channel, message);
		} catch (RuntimeException e) {
			jHelperLocal.get().release(jedis, true);
			throw e;
		}
		jHelperLocal.get().release(jedis);
	}

	public static void destroy() {
		JHelper jHelper = jHelperLocal.get();
		if (jHelper != null) {
			// Because helpers are shared by address, this closes the pool for every thread that
			// got the same helper.
			JHelper.close(jHelper);
		}
		// Only the calling thread's values are removed, so init can run again later.
		jHelperLocal.remove();
		jPubSubLocal.remove();
	}

	public static boolean isDestroyed() {
		return jHelperLocal == null || jHelperLocal.get() == null;
	}
}
