/*
 * Maps USERACCOUNTSETTING rows, each holding display preferences for one UserAccount: color
 * scheme, time preference, dashboard settings, tip visibility, locale and time zone, all but the
 * tip flag kept as strings. The account link owns USERID and loads eagerly under the many-to-one
 * default. A row can be built field by field or in one call through the full constructor, which
 * leaves id null for the database to fill.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "USERACCOUNTSETTING")
public class UserAccountSetting implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	private Integer id;

	/**
	 * Eager, so the full UserAccount loads with each settings row.
	 */
	@ManyToOne
	@JoinColumn(name = "USERID")
	private UserAccount userAccount;

	@Column(name = "COLOR_SCHEME")
	private String colorScheme;

	@Column(name = "TIME_PREFERENCE")
	private String timePreference;

	@Column(name = "DASHBOARD_SETTINGS")
	private String dashboardSettings;

	/**
	 * Primitive boolean: a new instance defaults to false, and a NULL in HIDE_TIPS cannot be
	 * loaded into it.
	 */
	@Column(name = "HIDE_TIPS")
	private boolean hideTips;

	/**
	 * Locale and time zone are plain strings, and nothing here parses them or checks them against
	 * Java's Locale or TimeZone.
	 */
	@Column(name = "LOCALE")
	private String locale;

	@Column(name = "TIME_ZONE")
	private String timeZone;

	/**
	 * JPA uses this no-argument constructor to instantiate loaded rows.
	 */
	public UserAccountSetting() {
	}

	/**
	 * Sets every mapped field except id, which stays null until insert. No argument is checked, so
	 * each value, including a null userAccount, is stored as passed.
	 */
	public UserAccountSetting(UserAccount userAccount, String colorScheme, String timePreference, String dashboardSettings, boolean hideTips, String locale, String timeZone) {
		this.userAccount = userAccount;
		this.colorScheme = colorScheme;
		this.timePreference = timePreference;
		this.dashboardSettings = dashboardSettings;
		this.hideTips = hideTips;
		this.locale = locale;
		this.timeZone = timeZone;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	public String getColorScheme() {
		return colorScheme;
	}

	public void setColorScheme(String colorScheme) {
		this.colorScheme = colorScheme;
	}

	public String getTimePreference() {
		return timePreference;
	}

	public void setTimePreference(String timePreference) {
		this.timePreference = timePreference;
	}

	public String getDashboardSettings() {
		return dashboardSettings;
	}

	public void setDashboardSettings(String dashboardSettings) {
		this.dashboardSettings = dashboardSettings;
	}

	public boolean isHideTips() {
		return hideTips;
	}

	public void setHideTips(boolean hideTips) {
		this.hideTips = hideTips;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}
}
