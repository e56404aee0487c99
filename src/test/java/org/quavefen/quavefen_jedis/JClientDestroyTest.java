package org.quavefen.quavefen_jedis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * destroy 会把JClient的静态字段置为null, 所以这个测试独占一个JVM (surefire reuseForks=false)
 */
public class JClientDestroyTest {

	@Test
	public void destroy() {
		JClient.init(JClientTest.local());
		assertFalse(JClient.isDestroyed());
		JClient.destroy();
		assertTrue(JClient.isDestroyed());
	}
}
