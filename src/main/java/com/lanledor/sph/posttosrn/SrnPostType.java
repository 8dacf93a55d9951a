/*
 * Kinds of object a post can refer to, each with the numeric index sent in SRN requests and a name
 * string; NONE, with index -1, means no type is set.
 */
package com.lanledor.sph.posttosrn;

public enum SrnPostType {
	ALERT(0, "alert"), CONTENT(1, "content"), CHALLENGE(2, "challenge"), INDEX(3, "index"), TARGET(4, "target"), PLAN(5, "plan"), NONE(-1, "noneS");

	private String ServerName;
	private int index;

	private SrnPostType(int index, String serverName) {
		this.index = index;
		this.ServerName = serverName;
	}

	/**
	 * SRNPostActivity sends this index as an argument of its GET_TOPIC and POST_TOPIC requests.
	 */
	public int GetIndex() {
		return index;
	}
}
