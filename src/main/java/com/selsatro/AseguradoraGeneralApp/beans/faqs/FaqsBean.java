/*
 * Groups FAQ entries under a named section: each FaqsBean has a name, an order and a list of
 * nested Faq question and answer pairs, and FaqsContainer holds a list of these sections.
 */
package com.selsatro.AseguradoraGeneralApp.beans.faqs;

import java.io.Serializable;
import java.util.List;

import base.IncidentItem;

public class FaqsBean extends IncidentItem {
	/**
	 * One question and answer pair, Serializable on its own so it can travel inside its section.
	 */
	public static class Faq implements Serializable {
		private String question;
		private String answer;
		/**
		 * order is a boxed Integer, so it stays null until setOrder is called rather than
		 * defaulting to 0.
		 */
		private Integer order;

		public String getAnswer() {
			return answer;
		}

		public String getQuestion() {
			return question;
		}

		public void setAnswer(String answer) {
			this.answer = answer;
		}

		public void setOrder(Integer order) {
			this.order = order;
		}

		public void setQuestion(String question) {
			this.question = question;
		}
	}

	@Override
	public Object clone() {
		return null;
	}

	private String name;
	private Integer order;
	/**
	 * The list starts null and is stored and returned by reference, so callers check for null
	 * before iterating and see later changes made through the same list.
	 */
	private List<Faq> faqs;

	public List<Faq> getFaqs() {
		return faqs;
	}

	public String getName() {
		return name;
	}

	public void setFaqs(List<Faq> faqs) {
		this.faqs = faqs;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
}
