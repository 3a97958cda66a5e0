/*
 * Parses onboarding slides from the "slides" content array into SlideBean objects kept in array
 * order. validateContent runs the base validation and rejects a response with no info or no slide
 * list.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.onboarding;

import com.selsatro.AseguradoraGeneralApp.beans.SlideBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetOnboardingSlidesResponse extends AResponse {
    /**
     * Null when the array is absent; an empty array gives an empty list, which passes
     * validateContent.
     */
    private List<SlideBean> slideBeans = null;

    public GetOnboardingSlidesResponse(String payload) {
        super(payload);
        Slides[] slides = (Slides[]) getContentValue("slides", Slides[].class);

        if(slides != null) {
            slideBeans = new ArrayList<>();
            // The order field is copied onto each bean but not used for sorting, so the list
            // follows the JSON order.
            for (Slides s : slides) {
                slideBeans.add(s.toSlideBean());
            }
        }
    }

    public List<SlideBean> getSlideBeans() {
        return slideBeans;
    }

    public void validateContent() throws ApiErrorException, EmptyResponseException {
        validate();
        if(info == null || slideBeans == null) throw new EmptyResponseException();
    }

    class Slides {
        @SerializedName("id")
        protected String id;
        @SerializedName("title")
        protected String title;
        @SerializedName("description")
        protected String description;
        /**
         * Primitive, so a slide without "order" gets 0.
         */
        @SerializedName("order")
        protected int order;
        @SerializedName("image")
        protected String image;

        public SlideBean toSlideBean() {
            SlideBean slideBean = new SlideBean();
            slideBean.setSlideId(id);
            slideBean.setTitle(title);
            slideBean.setDescription(description);
            slideBean.setOrder(order);
            slideBean.setImage(image);
            return slideBean;
        }
    }
}
