package org.cytatec.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the application's Spring context once, from {@link #CONFIG}, and hands out its beans.
 */
public class ServiceRunner {

	public static final String CONFIG = "classpath:cytatec-context.xml";

	private static ApplicationContext context;

	public static synchronized <T> T getService(Class<T> c) {
		if (context == null) {
			context = new ClassPathXmlApplicationContext(CONFIG);
		}
		return context.getBean(c);
	}
}
