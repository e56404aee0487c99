/*
 * Keeps a static registry of pool-owning helpers, each mapped to the wrapper that built it.
 * getInstance reuses a helper whose host and port match and builds a new one only while the
 * registry is below CAPACITY. The registry methods are synchronized on the class. getConnector and
 * release are not synchronized and work only on the helper's own pool.
 */
package org.quavefen.quavefen_jedis;

import java.util.HashMap;
import java.util.Map;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisException;

/**
 * redis 链接
 */
final class JHelper {

	// redis 连接池
	private JedisPool pool;
	// 默认最大可使用的连接池个数
	private static final int DEFAULT_CAPACITY = 1;
	/**
	 * With a capacity of 1 the container holds one helper; a second distinct host and port throws.
	 */
	private static int CAPACITY = DEFAULT_CAPACITY;
	// 连接池容器,按host和port区分
	private static Map<JHelper, JPoolConfigWrapper> J_HELPR_CONTAINER;

	private JHelper(JPoolConfigWrapper wrapper) {
		// Password and timeout come from the wrapper too, but getInstance uses only host and port
		// to decide reuse.
		pool = new JedisPool(wrapper.getConfig(), wrapper.getHost(), wrapper.getPort(), wrapper.getTimeout(),
				wrapper.getPassword());
	}

	/***
	 * 获取JHelper对象
	 * 
	 * @param wrapper
	 * @return
	 */
	static synchronized JHelper getInstance(JPoolConfigWrapper wrapper) {
		// 容器为null
		if (J_HELPR_CONTAINER == null) {
			// The map is created lazily on the first call; closeAll sets it back to null, so the
			// next call starts a fresh registry.
			J_HELPR_CONTAINER = new HashMap<JHelper, JPoolConfigWrapper>();
			JHelper helper = new JHelper(wrapper);
			J_HELPR_CONTAINER.put(helper, wrapper);
			return helper;
		}
		// 遍历容器
		for (Map.Entry<JHelper, JPoolConfigWrapper> entry : J_HELPR_CONTAINER.entrySet()) {
			JPoolConfigWrapper w = entry.getValue();
			// A wrapper with a different password or pool config but the same host and port still
			// gets the existing helper.
			if (w.getHost().equals(wrapper.getHost()) && w.getPort() == wrapper.getPort()) {
				return entry.getKey();
			}
		}
		// 容器中没有，判断是否达到最大限制
		if (J_HELPR_CONTAINER.size() < CAPACITY) {
			JHelper helper = new JHelper(wrapper);
			J_HELPR_CONTAINER.put(helper, wrapper);
			return helper;
		}
		// 抛出异常
		throw new RuntimeException("Too many jedis pool!");

	}

	static synchronized void close(JHelper jHelper) {
		// containsKey uses object identity because JHelper does not override equals or hashCode,
		// so a second close on the same helper does nothing.
		if (J_HELPR_CONTAINER != null && J_HELPR_CONTAINER.containsKey(jHelper)) {
			if (jHelper.pool != null)
				jHelper.pool.close();
			J_HELPR_CONTAINER.remove(jHelper);
			jHelper = null;
		}
	}

	static synchronized void closeAll() {
		if (J_HELPR_CONTAINER != null) {
			for (Map.Entry<JHelper, JPoolConfigWrapper> entry : J_HELPR_CONTAINER.entrySet()) {
				if (entry.getKey().pool != null) {
					entry.getKey().pool.close();
				}
			}
			// Every pool is closed before the map is cleared and dropped.
			J_HELPR_CONTAINER.clear();
			J_HELPR_CONTAINER = null;
		}
	}

	/**
	 * 标准redis连接
	 * 
	 * @return
	 * @throws JedisException
	 */
	Jedis getConnector() throws JedisException {
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			return jedis;
		} catch (JedisException e) {
			// The error is printed and then rethrown, so the caller still sees the failure.
			e.printStackTrace();
			if (jedis != null) {
				pool.returnBrokenResource(jedis);
			}
			throw e;
		}
	}

	/**
	 * 释放连接,归还连接池
	 * 
	 * @param jedis
	 */
	void release(Jedis jedis) {
		if (jedis != null) {
			try {
				// A failure while returning the connection is printed and swallowed, so release
				// never throws a JedisException to its caller.
				pool.returnResource(jedis);
			} catch (JedisException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 释放连接,归还连接池
	 * 
	 * @param jedis
	 * @param isBroken
	 *            连接是否是断开的
	 */
	void release(Jedis jedis, boolean isBroken) {
		if (jedis != null) {
			try {
				if (isBroken) {
					// A broken connection is discarded by the pool rather than handed out again.
					pool.returnBrokenResource(jedis);
				} else {
					pool.returnResource(jedis);
				}
			} catch (JedisException e) {
				e.printStackTrace();
			}
		}
	}
}
