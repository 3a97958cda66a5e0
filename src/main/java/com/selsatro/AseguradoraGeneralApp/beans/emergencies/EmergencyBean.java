/*
 * Models one emergency service case as a mutable record extending IncidentItem, with nested Policy
 * and Provider records that it references. Creation and closing times are kept as strings and the
 * position as latitude and longitude doubles, all written through setters with no parsing or range
 * checks. getStatusName and getTypeName turn the EmergencyStatus and ServiceType values into
 * display labels, returning an empty string while the value is null, so display code can show them
 * without its own null check.
 */
package com.selsatro.AseguradoraGeneralApp.beans.emergencies;

import app.emergencies.EmergencyStatus;
import app.emergencies.ServiceType;

import base.IncidentItem;

public class EmergencyBean extends IncidentItem {
	/**
	 * Describes the policy covering the case through display strings and a home assistance flag,
	 * each written through its own setter with no validation.
	 */
	public static class Policy extends IncidentItem {
		@Override
		public Object clone() {
			return null;
		}

		protected String image;
		protected String title;
		protected String subtitle;
		protected String policy;

		public String getImage() {
			return image;
		}

		public String getPolicy() {
			return policy;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public String getTitle() {
			return title;
		}

		public boolean isHasHomeAssistance() {
			return hasHomeAssistance;
		}

		public void setContractor(String contractor) {
			this.contractor = contractor;
		}

		public void setHasHomeAssistance(boolean hasHomeAssistance) {
			this.hasHomeAssistance = hasHomeAssistance;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public void setPolicy(String policy) {
			this.policy = policy;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setType(String type) {
			this.type = type;
		}

		protected String type;
		protected String contractor;

		/**
		 * A boolean defaults to false, so a policy whose flag was never set reads as having no
		 * home assistance.
		 */
		protected boolean hasHomeAssistance;
	}

	/**
	 * Describes the provider serving the case; the estimated arrival time and the location link
	 * are kept as plain strings and are not parsed here.
	 */
	public static class Provider extends IncidentItem {
		@Override
		public Object clone() {
			return null;
		}

		protected String locationUrl;
		protected String estimatedTimeOfArrival;
		protected String name;

		public String getEstimatedTimeOfArrival() {
			return estimatedTimeOfArrival;
		}

		public String getLocationUrl() {
			return locationUrl;
		}

		public String getName() {
			return name;
		}

		public void setEstimatedTimeOfArrival(String estimatedTimeOfArrival) {
			this.estimatedTimeOfArrival = estimatedTimeOfArrival;
		}

		public void setLocationUrl(String locationUrl) {
			this.locationUrl = locationUrl;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Override
	public Object clone() {
		return null;
	}

	protected String number;
	/**
	 * type and status may be null; their labels are safest read through getTypeName and
	 * getStatusName rather than by calling getLabel on the getters' results.
	 */
	protected ServiceType type;
	protected String createdAt;
	protected String closedAt;
	/**
	 * Both coordinates default to 0.0, which is itself a valid position, so an unset location
	 * cannot be told from a real one by value alone.
	 */
	protected double latitude;
	protected double longitude;

	protected String address;
	protected Policy policy;
	protected Provider provider;
	protected EmergencyStatus status;

	public String getAddress() {
		return address;
	}

	public String getClosedAt() {
		return closedAt;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getNumber() {
		return number;
	}

	public Policy getPolicy() {
		return policy;
	}

	public Provider getProvider() {
		return provider;
	}

	public EmergencyStatus getStatus() {
		return status;
	}

	/**
	 * A case whose status was never set yields "" here rather than throwing on the null.
	 */
	public String getStatusName() {
		return status == null ? "" : status.getLabel();
	}

	public ServiceType getType() {
		return type;
	}

	/**
	 * Same null rule as getStatusName: a missing type yields "".
	 */
	public String getTypeName() {
		return type == null ? "" : type.getLabel();
	}

	public void setClosedAt(String closedAt) {
		this.closedAt = closedAt;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
	}

	public void setStatus(EmergencyStatus status) {
		this.status = status;
	}

	public void setType(ServiceType type) {
		this.type = type;
	}

}
