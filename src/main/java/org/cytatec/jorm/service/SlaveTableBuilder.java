/*
 * Spring service that keeps its ApplicationContext and, when run through main, asks it for every
 * EntityDao bean.
 */
package org.cytatec.jorm.service;

import org.cytatec.spring.ServiceRunner;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service
public class SlaveTableBuilder implements ApplicationContextAware {

	private ApplicationContext applicationContext;
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	public void getAllDao(){
		// With the arguments false and true, only singleton beans are matched, and eager
		// initialization is allowed while matching.
		applicationContext.getBeansOfType(EntityDao.class,false,true);
	}
	
	public static void main(String[] args) {
		SlaveTableBuilder service = ServiceRunner.getService(SlaveTableBuilder.class);
		service.getAllDao();
	}

}
