/*
 * Reads the lines array from the reply content into LineBean objects; checkComplete then requires
 * a successful info and a parsed list.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.brands;

import com.selsatro.AseguradoraGeneralApp.beans.brands.LineBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetLinesResponse extends AResponse {

    private List<LineBean> linesBean;

    public GetLinesResponse(String response) {
        super(response);
        // Parse response
        Line[] lines = (Line[]) this.getContentValue("lines", Line[].class);

        // Null means the key was absent or the read failed, while an empty array still gives an
        // empty list that checkComplete accepts.
        if (lines != null) {
            linesBean = new ArrayList<>();
            // Parse beans vehicles
            for (Line b : lines) {
                linesBean.add(b.toBean());
            }
        }
    }

    public List<LineBean> getLines() {
        return linesBean;
    }

    /**
     * Validate comes first, so a reply whose type is not success throws ApiErrorException even
     * when lines were parsed.
     */
    public void checkComplete() throws ApiErrorException, EmptyResponseException {
        this.validate();
        if (this.info == null || this.linesBean == null) {
            throw new EmptyResponseException();
        }
    }

    class Line {
        @SerializedName("id")
        protected String id;
        @SerializedName("name")
        protected String name;

        public LineBean toBean() {
            LineBean bean = new LineBean();
            // The id must be numeric text, for example "7" becomes 7; otherwise
            // NumberFormatException leaves the constructor.
            bean.setId(Long.parseLong(id));
            bean.setName(name);
            return bean;
        }
    }
}
