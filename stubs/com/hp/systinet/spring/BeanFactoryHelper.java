package com.hp.systinet.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Stand-in for the host platform: static access to the beans of the running Spring context. The
 * host config declares it, so that the context hands itself in.
 */
public class BeanFactoryHelper implements ApplicationContextAware {

    private static volatile ApplicationContext context;

    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static Object getBean(Class<?> type) {
        return context.getBean(type);
    }

    public static Object getBean(String name) {
        return context.getBean(name);
    }
}
