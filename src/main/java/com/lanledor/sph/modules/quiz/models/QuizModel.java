package com.lanledor.sph.modules.quiz.models;

import com.lanledor.sph.modules.quiz.items.controllers.IListItem;

import java.util.ArrayList;

/**
 * A questionnaire as received from the server: its name and its list items (the questions).
 */
public class QuizModel {
	private String name;
	private ArrayList<IListItem> items;

	/**
	 * name may be null when the server sends none.
	 */
	public QuizModel(String name, ArrayList<IListItem> items) {
		this.name = name;
		this.items = items;
	}

	public String getName() {
		return name;
	}

	/**
	 * The list itself, not a copy: callers sort it and append the footer in place.
	 */
	public ArrayList<IListItem> getItems() {
		return items;
	}
}
