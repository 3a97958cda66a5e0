/*
 * Models an authorization request as a mutable record extending IncidentItem, with nested types
 * for its category catalogue and its attached photos. getAuthTypes builds a fresh catalogue on
 * each call, pairing a numeric identifier with a fixed Spanish label, while the request's own int
 * type is set freely with no check against that catalogue. Photo holds one image in several forms
 * and gives itself an id from IdGenerator when constructed; PhotoBean is a Gson-annotated pair of
 * extension and file strings. The request may carry a linked AuthorizationBean and records its
 * outcome in a status string and two boolean flags, each changed by its own setter.
 */
package com.selsatro.AseguradoraGeneralApp.beans.authorizations;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.IdGenerator;

import base.IncidentItem;

import com.google.gson.annotations.SerializedName;

public class MyAuthorizationBean extends IncidentItem {
	/**
	 * Pairs a numeric identifier with a display label; both fields are protected and have no
	 * getters, so only this package and subclasses can read them.
	 */
	public static class AuthType {
		/**
		 * The number suffix of each label constant matches the identifier getAuthTypes pairs it
		 * with, e.g. TYPE_8 goes with 8 and TYPE_15 with 15.
		 */
		public static final String TYPE_8 = "Medicamentos";
		public static final String TYPE_4 = "Farmacias";
		protected int identifier;
		protected String name;
		public static final String TYPE_3 = "Laboratorios";
		public static final String TYPE_2 = "Estudios especiales";
		public static final String TYPE_1 = "Hospitalización";
		public static final String TYPE_15 = "Estudios de Diagnóstico";
		public static final String TYPE_14 = "Imágenes";
		public static final String TYPE_13 = "Rayos X";
		public static final String TYPE_12 = "Procedimientos en Clínica";
		public static final String TYPE_11 = "Hospitales";
		public static final String TYPE_10 = "Consultas";

		public AuthType(int identifier, String name) {
			this.identifier = identifier;
			this.name = name;
		}
	}

	/**
	 * Keeps one image as a bitmap, as base64 text and as an extension, each set separately; no
	 * setter converts between the bitmap and the base64 text, so callers must fill whichever form
	 * the reader uses.
	 */
	public static class Photo extends IncidentItem {
		protected Bitmap imageBitmap;
		protected String imageExtension;

		public Photo() {
			// The id is assigned at construction, so callers need not set one before use.
			setId(IdGenerator.generateId());
		}

		protected String imageBase64;

		@Override
		public Object clone() {
			return null;
		}

		public String getImageBase64() {
			return imageBase64;
		}

		public Bitmap getImageBitmap() {
			return imageBitmap;
		}

		public String getImageExtension() {
			return imageExtension;
		}

		public void setImageBase64(String imageBase64) {
			this.imageBase64 = imageBase64;
		}

		public void setImageBitmap(Bitmap imageBitmap) {
			this.imageBitmap = imageBitmap;
		}

		public void setImageExtension(String imageExtension) {
			this.imageExtension = imageExtension;
		}
	}

	/**
	 * Entries are added in ascending identifier order 1, 2, 3, 4, 8 and then 10 through 15; there
	 * is no entry for 5, 6, 7 or 9, so a list position is not the identifier, e.g. index 4 holds
	 * identifier 8.
	 */
	public static List<AuthType> getAuthTypes() {
		List<AuthType> list = new ArrayList<AuthType>();
		list.add(new AuthType(1, AuthType.TYPE_1));
		list.add(new AuthType(2, AuthType.TYPE_2));
		list.add(new AuthType(3, AuthType.TYPE_3));
		list.add(new AuthType(4, AuthType.TYPE_4));
		list.add(new AuthType(8, AuthType.TYPE_8));
		list.add(new AuthType(10, AuthType.TYPE_10));
		list.add(new AuthType(11, AuthType.TYPE_11));
		list.add(new AuthType(12, AuthType.TYPE_12));
		list.add(new AuthType(13, AuthType.TYPE_13));
		list.add(new AuthType(14, AuthType.TYPE_14));
		list.add(new AuthType(15, AuthType.TYPE_15));
		return list;
	}

	/**
	 * Most string fields start as empty strings, so their getters return "" until set; status,
	 * createdAt and authorization start null, and type, authorized and rejected start at 0 and
	 * false.
	 */
	protected String identifier = "";
	/**
	 * 0 is not among the identifiers getAuthTypes returns, so a fresh request matches no catalogue
	 * entry until setType is called.
	 */
	protected int type = 0;
	private String typeName2 = "";
	protected String policy = "";
	protected Date createdAt = null;
	protected String description = "";
	protected String preauthorizationNumber = "";
	protected AuthorizationBean authorization = null;
	/**
	 * status, authorized and rejected are independent: each setter changes only its own field, so
	 * a caller that updates one must update the others to keep them in agreement.
	 */
	private String status;
	protected boolean authorized;
	protected String reasonForRejection = "";
	private boolean rejected;
	protected String insured = "";
	protected String patient = "";

	@Override
	public Object clone() {
		return null;
	}

	public AuthorizationBean getAuthorization() {
		return authorization;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	public String getDescription() {
		return description;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getInsured() {
		return insured;
	}

	public String getPatient() {
		return patient;
	}

	public String getPolicy() {
		return policy;
	}

	public String getPreauthorizationNumber() {
		return preauthorizationNumber;
	}

	public String getReasonForRejection() {
		return reasonForRejection;
	}

	public String getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getTypeName2() {
		return typeName2;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public boolean isRejected() {
		return rejected;
	}

	public void setAuthorization(AuthorizationBean authorization) {
		this.authorization = authorization;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setInsured(String insured) {
		this.insured = insured;
	}

	public void setPatient(String patient) {
		this.patient = patient;
	}

	public void setPolicy(String policy) {
		this.policy = policy;
	}

	public void setPreauthorizationNumber(String preauthorizationNumber) {
		this.preauthorizationNumber = preauthorizationNumber;
	}

	public void setReasonForRejection(String reasonForRejection) {
		this.reasonForRejection = reasonForRejection;
	}

	public void setRejected(boolean rejected) {
		this.rejected = rejected;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTypeName2(String typeName2) {
		this.typeName2 = typeName2;
	}

	/**
	 * Carries a photo as two strings for Gson; the SerializedName keys fix the JSON names to
	 * "extension" and "file", so renaming the Java fields does not change the JSON.
	 */
	public static class PhotoBean implements Serializable {
		public void setExtension(String extension) {
			this.extension = extension;
		}

		public void setFile(String file) {
			this.file = file;
		}

		@SerializedName("extension")
		private String extension;

		@SerializedName("file")
		private String file;
	}
}
