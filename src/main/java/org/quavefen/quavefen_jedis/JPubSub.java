/*
 * Forwards each Jedis subscription callback, with its arguments unchanged, to one JPubSubListener.
 * Plain channel events go to the onSub and onConsume methods, and pattern events go to the onPSub
 * and onPConsume ones. JClient builds one of these per register call and passes it to subscribe or
 * psubscribe. Those calls invoke the callbacks on the blocked subscribing thread.
 */
package org.quavefen.quavefen_jedis;

import redis.clients.jedis.JedisPubSub;

/**
 * 发布订阅模式支持工具类
 */
final class JPubSub extends JedisPubSub {

	// 相应监听器
	private JPubSubListener jListener;

	public JPubSub(JPubSubListener jListener){
		this.jListener = jListener;
	}
	
	@Override
	public void onSubscribe(String channel, int subscribedChannels) {
		// subscribedChannels is the count Redis reports after this subscription.
		jListener.onSubStart(channel, subscribedChannels);
	}

	@Override
	public void onMessage(String channel, String message) {
		jListener.onConsume(channel, message);
	}

	@Override
	public void onUnsubscribe(String channel, int subscribedChannels) {
		jListener.onSubDestroy(channel, subscribedChannels);
	}

	@Override
	public void onPSubscribe(String pattern, int subscribedChannels) {
		jListener.onPSubStart(pattern, subscribedChannels);
	}

	@Override
	public void onPMessage(String pattern, String channel, String message) {
		jListener.onPConsume(pattern, channel, message);
	}

	@Override
	public void onPUnsubscribe(String pattern, int subscribedChannels) {
		jListener.onPSubDestroy(pattern, subscribedChannels);
	}

	/**
	 * Replaces the target for later callbacks.
	 */
	public void setjListener(JPubSubListener jListener) {
		this.jListener = jListener;
	}
}
