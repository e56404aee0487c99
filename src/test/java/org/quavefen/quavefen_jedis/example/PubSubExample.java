/*
 * Runnable demo and test helper for JClient pub/sub. main starts two daemon subscribers that share
 * one PrintingListener and waits for both confirmations. It then publishes each message argument
 * plus one byte copy, and reads every delivery before destroy. PrintingListener records events in
 * a blocking queue that the publishing thread drains with next, which is how the tests wait for
 * asynchronous deliveries.
 */
package org.quavefen.quavefen_jedis.example;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.quavefen.quavefen_jedis.JClient;
import org.quavefen.quavefen_jedis.JPoolConfigWrapper;
import org.quavefen.quavefen_jedis.JPubSubListener;

/**
 * 示例: 按channel和按模式订阅, 再发布参数中的消息, 例如 localhost 6379 hello world
 */
public class PubSubExample {

	public static void main(String[] args) throws InterruptedException {
		if (args.length < 3) {
			System.err.println("usage: PubSubExample <host> <port> <message>...");
			System.exit(2);
		}
		JPoolConfigWrapper wrapper = new JPoolConfigWrapper();
		wrapper.setHost(args[0]);
		wrapper.setPort(Integer.parseInt(args[1]));
		PrintingListener listener = new PrintingListener();
		startSubscriber(wrapper, listener, () -> JClient.subcribe("example"));
		startSubscriber(wrapper, listener, () -> JClient.pSubcribe("exam*"));
		// The two confirmations can arrive in either order, so they are awaited but not checked.
		// Messages published before them could reach no subscriber.
		listener.next();
		listener.next();
		// 发布线程自己调用init, 按host和port共享同一个连接池
		JClient.init(wrapper);
		for (int i = 2; i < args.length; i++) {
			JClient.publish("example", args[i]);
		}
		JClient.publish("example".getBytes(StandardCharsets.UTF_8), args[2].getBytes(StandardCharsets.UTF_8));
		// 每条消息经channel订阅和模式订阅各到一次
		for (int i = 0; i < 2 * (args.length - 1); i++) {
			listener.next();
		}
		JClient.destroy();
		System.out.println("isDestroyed: " + JClient.isDestroyed());
	}

	// 订阅会阻塞当前线程, 所以在守护线程上 init, register 再订阅
	public static void startSubscriber(JPoolConfigWrapper wrapper, JPubSubListener listener, Runnable subscribe) {
		Thread thread = new Thread(() -> {
			JClient.init(wrapper);
			JClient.register(listener);
			subscribe.run();
		});
		// Daemon, so a subscriber that is still blocked does not keep the JVM alive after main or
		// a test ends.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 打印收到的每个事件, 并按顺序保留它们
	 */
	public static class PrintingListener implements JPubSubListener {
		private final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

		private void print(String event) {
			System.out.println(event);
			events.add(event);
		}

		// 下一个事件, 最多等5秒
		public String next() throws InterruptedException {
			// Timing out with an exception turns a lost event into a failed test instead of a
			// hang.
			String event = events.poll(5, TimeUnit.SECONDS);
			if (event == null)
				throw new IllegalStateException("no event within 5 seconds");
			return event;
		}

		public void onSubStart(String channel, int subscribedChannels) {
			print("subscribed " + channel + " (" + subscribedChannels + ")");
		}

		public void onConsume(String channel, String message) {
			print("message " + channel + ": " + message);
		}

		public void onSubDestroy(String channel, int subscribedChannels) {
			print("unsubscribed " + channel + " (" + subscribedChannels + ")");
		}

		public void onPSubStart(String pattern, int subscribedChannels) {
			print("psubscribed " + pattern + " (" + subscribedChannels + ")");
		}

		public void onPConsume(String pattern, String channel, String message) {
			print("pmessage " + pattern + " " + channel + ": " + message);
		}

		public void onPSubDestroy(String pattern, int subscribedChannels) {
			print("punsubscribed " + pattern + " (" + subscribedChannels + ")");
		}
	}
}
