/*
 * Serializable bean for one product in the infrared code library, carrying only a name and a URL;
 * toString prints both values for logging.
 */
package com.zenlavex.lib.wiwo.bo;

import java.io.Serializable;

/**
 * 红外码库中的产品
 */
public class InfraredProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "InfraredProduct [" + "name=" + name + ", url=" + url + "]";
	}
}
