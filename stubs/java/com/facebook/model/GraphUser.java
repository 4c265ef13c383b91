/*
 * Stand-in for the Facebook SDK 3 GraphUser (stubs/): a user's fields, keyed as the Graph API
 * names them (id, first_name, last_name, username, name, birthday, email ...).
 */
package com.facebook.model;

import java.util.Map;

public class GraphUser {

	private final Map<String, Object> fields;

	public GraphUser(Map<String, Object> fields) {
		this.fields = fields;
	}

	public Object getProperty(String name) {
		return fields.get(name);
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getFirstName() {
		return (String) getProperty("first_name");
	}

	public String getLastName() {
		return (String) getProperty("last_name");
	}

	public String getUsername() {
		return (String) getProperty("username");
	}

	public String getName() {
		return (String) getProperty("name");
	}

	public String getBirthday() {
		return (String) getProperty("birthday");
	}
}
