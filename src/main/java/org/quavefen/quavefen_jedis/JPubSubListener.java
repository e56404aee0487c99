package org.quavefen.quavefen_jedis;

/**
 * redis的发布订阅模式事件监听器
 */
public interface JPubSubListener {

	/**
	 * 订阅channel
	 * @param channel
	 * @param subscribedChannels
	 */
	void onSubStart(String channel, int subscribedChannels);

	/**
	 * 消费channel消息
	 * @param channel
	 * @param message
	 */
	void onConsume(String channel, String message);

	/**
	 * 取消订阅channel
	 * @param channel
	 * @param subscribedChannels
	 */
	void onSubDestroy(String channel, int subscribedChannels);

	/**
	 * 按模式订阅
	 * @param pattern
	 * @param subscribedChannels
	 */
	void onPSubStart(String pattern, int subscribedChannels);

	/**
	 * 按模式消费
	 * @param pattern
	 * @param channel
	 * @param message
	 */
	void onPConsume(String pattern, String channel, String message);

	/**
	 * 按模式取消订阅
	 * @param pattern
	 * @param subscribedChannels
	 */
	void onPSubDestroy(String pattern, int subscribedChannels);
}
