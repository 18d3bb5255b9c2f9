/*
 * Contract for objects that expose and accept an EnvironmentState setting.
 */
package org.cytatec.jorm.logic;

/**
 * 环境感知模型
 *
 */
public interface EnvironmentAware {

	public EnvironmentState getEnvironment();

	public void setEnvironmentState(EnvironmentState environment)
			throws IllegalArgumentException;
}
