/*
 * Mutable holder for a request's numeric code, error text and Gson JSON payload.
 */
package com.renbenix.mainaplication.util;

import com.google.gson.JsonObject;

public class RequestResult
{
	public int code;
	public String errorInfo;
	public JsonObject out;
}
