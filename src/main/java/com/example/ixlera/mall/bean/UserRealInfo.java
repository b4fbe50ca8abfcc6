/*
 * Holds a user's real-name data, namely the name, id number, two id images and an auth status, all
 * returned raw.
 */
package com.example.ixlera.mall.bean;

public class UserRealInfo {
	private String real_name;
	private String id_number;
	private String id_front;
	private String id_rear;
	private String real_auth_status;

	public String getReal_name() {
		return real_name;
	}

	public String getId_number() {
		return id_number;
	}

	public String getId_front() {
		return id_front;
	}

	public String getId_rear() {
		return id_rear;
	}

	public String getReal_auth_status() {
		return real_auth_status;
	}

    /**
     * Only the two id image fields can be set; the others are read-only here.
     */
    public void setId_front(String id_front) {
        this.id_front = id_front;
    }

    public void setId_rear(String id_rear) {
        this.id_rear = id_rear;
    }
}
