/*
 * Static holder for one post-to-SRN flow, shared between the screens that set it up and
 * SRNPostActivity. ResetController returns every field to its empty value: -1 for ids, the index
 * and healthies, null for lists and text, NONE for the type, and false for hasPosted.
 */
package com.lanledor.sph.posttosrn;

import java.util.ArrayList;

public class SRNPostController {
	public static int objectID;
	public static int postID;
	public static SrnPostType postType;
	public static ArrayList<Integer> groupsID;
	public static ArrayList<String> groupsName;
	/**
	 * Index into groupsID and groupsName, or -1 when none is chosen.
	 */
	public static int selectedGroupItem;
	public static String postTitle;
	public static String postMessage;
	public static int ErrorCode = -1;
	public static int healthies = -1;
	public static boolean hasPosted = false;

	/**
	 * Creating an instance resets the static state, clearing any flow in progress.
	 */
	public SRNPostController() {
		ResetController();
	}

	public static void ResetController() {
		objectID = -1;
		postID = -1;
		postType = SrnPostType.NONE;
		groupsID = null;
		groupsName = null;
		selectedGroupItem = -1;
		postTitle = null;
		postMessage = null;
		ErrorCode = -1;
		healthies = -1;
		hasPosted = false;
	}
}
