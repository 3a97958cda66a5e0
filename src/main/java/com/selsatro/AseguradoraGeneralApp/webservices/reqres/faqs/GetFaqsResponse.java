/*
 * Turns a raw FAQ reply into a FaqsContainer of categories, each holding its own questions and
 * answers. The constructor reads the "categories" content through the inherited parser. It maps
 * every Category, and each Faq inside it, to beans and stores the result. validateResponse is
 * called afterwards to surface API errors or an empty reply.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.faqs;

import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsBean;
import com.selsatro.AseguradoraGeneralApp.beans.faqs.FaqsContainer;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetFaqsResponse extends AResponse {

    /**
     * Replaced in the constructor before any parsing result is checked, so it is non-null once
     * construction ends, even when no categories arrive.
     */
    private FaqsContainer faqsContainer = null;

    public GetFaqsResponse(String rawResponse) {

        super(rawResponse);

        Category[] response = this.getContentValue("categories", Category[].class);

        faqsContainer = new FaqsContainer();

        // A null array leaves the container with an empty bean list instead of failing
        // construction.
        if (response != null) {

            for(Category faq : response) {

                faqsContainer.getFaqsBeans().add(faq.toBean());
            }
        }
    }

    public FaqsContainer getFaqsContainer() {

        return faqsContainer;
    }

    public void validateResponse() throws ApiErrorException, EmptyResponseException {

        validate();

        // The constructor always assigns faqsContainer, so an empty FAQ list passes this check;
        // the exception depends on the inherited info field.
        if(info == null || faqsContainer == null) {

            throw new EmptyResponseException();
        }
    }

    class Faq {

        @SerializedName("answer")
        public String answer;

        @SerializedName("question")
        public String question;

        @SerializedName("order")
        public Integer order;

        public FaqsBean.Faq toBean() {

            FaqsBean.Faq bean = new FaqsBean.Faq();

            bean.setQuestion(question);
            bean.setAnswer(answer);
            bean.setOrder(order);

            return bean;
        }
    }

    class Category {

        @SerializedName("name")
        public String name;

        @SerializedName("order")
        public Integer order;

        @SerializedName("faqs")
        public List<Faq> faqs;

        /**
         * Builds a fresh list before copying, so each category bean gets its own FAQs in the
         * array's order; order is copied, not used for sorting.
         */
        public FaqsBean toBean() {

            FaqsBean bean = new FaqsBean();

            bean.setName(name);
            bean.setOrder(order);

            bean.setFaqs(new ArrayList<FaqsBean.Faq>());

            for(Faq faq : faqs) {

                bean.getFaqs().add(faq.toBean());
            }

            return bean;
        }
    }

}
