/*
 * Wraps a code and message around a VersionInfo result.
 */
package com.example.ixlera.mall.bean;

public class VersionBean {
	public int code;
	public String message;
	public VersionInfo result;

	/**
	 * Not static, so building one directly needs an enclosing VersionBean instance.
	 */
	public class VersionInfo{
		private String version;  // 最新的版本号
		private boolean mandatory_update;  //强制更新

		public String getVersion() {
			return version;
		}

		public boolean isMandatory_update() {
			return mandatory_update;
		}
	}
}
