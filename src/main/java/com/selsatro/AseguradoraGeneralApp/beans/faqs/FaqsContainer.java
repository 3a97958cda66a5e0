/*
 * Wraps a list of FaqsBean sections; a container built with new starts with an empty list, and
 * getFaqsBeans returns that same list, so callers add sections to it directly.
 */
package com.selsatro.AseguradoraGeneralApp.beans.faqs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaqsContainer implements Serializable {
	public List<FaqsBean> getFaqsBeans() {
		return faqsBeans;
	}

	private List<FaqsBean> faqsBeans;

	public FaqsContainer() {
		faqsBeans = new ArrayList<FaqsBean>();
	}
}
