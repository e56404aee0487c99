/*
 * Holds the address settings for a Redis pool (host, port, password and timeout) together with a
 * JedisPoolConfig. Each pool setter passes straight through to that config object. JHelper reads
 * the getters and the config when it builds a JedisPool, and host and port also decide whether an
 * existing pool is reused. The two constructors that take a config reject null. The no-argument
 * constructor creates a new config instead.
 */
package org.quavefen.quavefen_jedis;

import redis.clients.jedis.JedisPoolConfig;

public class JPoolConfigWrapper {
	private JedisPoolConfig config;
	private String host;
	private String password;
	private int port;
	private int timeout;
	
	
	/**
	 * Host stays null, and port and timeout stay 0, until the setters run; set them before passing
	 * this to JClient.init, since the pool is built from them there.
	 */
	public JPoolConfigWrapper(){
		this.config = new JedisPoolConfig();
	}
	
	public JPoolConfigWrapper(JedisPoolConfig config){
		if (config == null)
			throw new NullPointerException();
		this.config = config;
	}
	
	/**
	 * The argument order is host, port, password, timeout, while JHelper passes them on to
	 * JedisPool as host, port, timeout, password.
	 */
	public JPoolConfigWrapper(JedisPoolConfig config,String host,int port,String password,int timeout){
		if (config == null)
			throw new NullPointerException();
		this.config = config;
		this.host = host;
		this.port = port;
		this.password = password;
		this.timeout = timeout;
	}
	
	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getTimeout() {
		return timeout;
	}
	/**
	 * JHelper passes this as the JedisPool timeout, in milliseconds.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	/**
	 * These setters write into the same JedisPoolConfig object that was passed in or returned by
	 * getConfig, so anyone else holding that object sees the changes.
	 */
	public void setBlockWhenExhausted(boolean blockWhenExhausted) {
		config.setBlockWhenExhausted(blockWhenExhausted);
	}
	public void setEvictionPolicyClassName(String evictionPolicyClassName) {
		config.setEvictionPolicyClassName(evictionPolicyClassName);
	}
	public void setFairness(boolean fairness) {
		config.setFairness(fairness);
	}
	public void setJmxEnabled(boolean jmxEnabled) {
		config.setJmxEnabled(jmxEnabled);
	}
	public void setJmxNameBase(String jmxNameBase) {
		config.setJmxNameBase(jmxNameBase);
	}
	public void setJmxNamePrefix(String jmxNamePrefix) {
		config.setJmxNamePrefix(jmxNamePrefix);
	}
	public void setLifo(boolean lifo) {
		config.setLifo(lifo);
	}
	public void setMaxIdle(int maxIdle) {
		config.setMaxIdle(maxIdle);
	}
	public void setMaxTotal(int maxTotal) {
		config.setMaxTotal(maxTotal);
	}
	/**
	 * With blockWhenExhausted true, a borrow waits up to this long for a free connection before
	 * failing.
	 */
	public void setMaxWaitMillis(long maxWaitMillis) {
		config.setMaxWaitMillis(maxWaitMillis);
	}
	public void setMinEvictableIdleTimeMillis(long minEvictableIdleTimeMillis) {
		config.setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
	}
	public void setMinIdle(int minIdle) {
		config.setMinIdle(minIdle);
	}
	public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
		config.setNumTestsPerEvictionRun(numTestsPerEvictionRun);
	}
	public void setSoftMinEvictableIdleTimeMillis(long softMinEvictableIdleTimeMillis) {
		config.setSoftMinEvictableIdleTimeMillis(softMinEvictableIdleTimeMillis);
	}
	public void setTestOnBorrow(boolean testOnBorrow) {
		config.setTestOnBorrow(testOnBorrow);
	}
	public void setTestOnCreate(boolean testOnCreate) {
		config.setTestOnCreate(testOnCreate);
	}
	public void setTestOnReturn(boolean testOnReturn) {
		config.setTestOnReturn(testOnReturn);
	}
	public void setTestWhileIdle(boolean testWhileIdle) {
		config.setTestWhileIdle(testWhileIdle);
	}
	public void setTimeBetweenEvictionRunsMillis(long timeBetweenEvictionRunsMillis) {
		config.setTimeBetweenEvictionRunsMillis(timeBetweenEvictionRunsMillis);
	}
	/**
	 * Returns the live config rather than a copy; JHelper hands it to JedisPool.
	 */
	public JedisPoolConfig getConfig(){
		return config;
	}
}
