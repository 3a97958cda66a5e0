package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.providers.ZoneBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

/**
 * Turns the "zones" array into ZoneBean objects. Unlike the other list responses, its parsing is
 * wrapped in a catch.
 */
public class GetZonesResponse extends AResponse {

    private List<ZoneBean> zoneBeans = new ArrayList<>();

    public GetZonesResponse(String data) {
        super(data);
        try {
            // If toBean throws partway through, the list is discarded in the catch below.
            Zone[] zones = getContentValue("zones", Zone[].class);
            if (zones != null) {
                zoneBeans = new ArrayList<>();
                int length = zones.length;
                for (int i = 0; i < length; i++)
                    zoneBeans.add(zones[i].toBean());
            }
        } catch (Exception e) {
            // parse failures leave no zone list, so no partial list passes as complete
            zoneBeans = null;
        }
    }

    public List<ZoneBean> getZones() {
        return zoneBeans;
    }

    /**
     * The base validate() runs first. An empty zone list passes; a caught parse failure does not.
     */
    public void validateZones() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || zoneBeans == null) {
            throw new EmptyResponseException();
        }
    }

    class Zone {
        @SerializedName("id")
        protected int id;
        @SerializedName("name")
        protected String name;
        @SerializedName("order")
        protected int order;

        public ZoneBean toBean() {
            ZoneBean bean = new ZoneBean();
            bean.setId(id);
            // The same JSON id fills both the bean id and zoneId.
            bean.setCode(id);
            bean.setName(name);
            bean.setOrder(order);
            return bean;
        }
    }
}
