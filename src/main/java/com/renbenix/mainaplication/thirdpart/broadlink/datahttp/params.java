/*
 * Plain data holder for an integer id and two license strings, userlicense and typelicense,
 * exposed through getters and setters without any validation.
 */
package com.renbenix.mainaplication.thirdpart.broadlink.datahttp;

public class params {
	private int id;
	private String userlicense;
	private String typelicense;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserlicense() {
		return userlicense;
	}
	public void setUserlicense(String userlicense) {
		this.userlicense = userlicense;
	}
	public String getTypelicense() {
		return typelicense;
	}
	public void setTypelicense(String typelicense) {
		this.typelicense = typelicense;
	}	 
}
