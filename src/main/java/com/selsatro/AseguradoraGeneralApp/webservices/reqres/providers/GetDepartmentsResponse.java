/*
 * Builds a list of DepartmentBean objects from the "departments" content value of a response
 * string, converting each array element in order once the base AResponse constructor has taken the
 * string. getDepartments returns the list. validateDepartments calls the inherited validate first,
 * then throws EmptyResponseException if info or the list is null.
 */
package com.selsatro.AseguradoraGeneralApp.webservices.reqres.providers;

import com.selsatro.AseguradoraGeneralApp.beans.providers.DepartmentBean;
import com.selsatro.AseguradoraGeneralApp.webservices.reqres.base.AResponse;

import java.util.ArrayList;
import java.util.List;

import exceptions.ApiErrorException;
import exceptions.EmptyResponseException;

import com.google.gson.annotations.SerializedName;

public class GetDepartmentsResponse extends AResponse {

    /**
     * This initial empty list stays in place when the response has no departments array; the
     * constructor only ever replaces it with another non-null list.
     */
    private List<DepartmentBean> departmentBeanList = new ArrayList<>();

    public GetDepartmentsResponse(String data) {
        super(data);
        Department[] departments = getContentValue("departments", Department[].class);
        if (departments != null) {
            departmentBeanList = new ArrayList<>();
            int length = departments.length;
            for (int i = 0; i < length; i++)
                departmentBeanList.add(departments[i].toBean());
        }
    }

    public List<DepartmentBean> getDepartments() {
        return departmentBeanList;
    }

    public void validateDepartments() throws ApiErrorException, EmptyResponseException {
        validate();
        if (info == null || departmentBeanList == null) {
            throw new EmptyResponseException();
        }
    }

    /**
     * Each JSON department supplies an id, a name and an order, mapped by the annotated keys.
     */
    class Department {
        @SerializedName("id")
        protected int id;
        @SerializedName("name")
        protected String name;
        @SerializedName("order")
        protected int order;

        public DepartmentBean toBean() {
            DepartmentBean bean = new DepartmentBean();
            bean.setId(id);
            // The same JSON id fills both the bean id and code, so code reading either
            // field sees the same value.
            bean.setCode(id);
            bean.setName(name);
            bean.setOrder(order);
            return bean;
        }
    }
}
