/*
 * Maps USERACCOUNT rows to a JPA entity of account fields: user name, password column, first and
 * last names, description, status flags and password-change data. It holds no associations itself;
 * Uistate and UserAccountSetting reference it through their own USERID join columns. Every flag is
 * a boxed Boolean, so a NULL column loads as null and callers must decide how to treat it before
 * unboxing.
 */
package com.galvarex.alive.common.hibernate;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "USERACCOUNT")
public class UserAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * USERID is the key that the settings and UI state tables join on, and it stays null until
	 * insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "USERID")
	private Integer userId;

	@Column(name = "USERNAME")
	private String userName;

	@Column(name = "PASSWORD")
	private String password;

	@Column(name = "FIRST_NAME")
	private String firstName;

	@Column(name = "LAST_NAME")
	private String lastName;

	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * Boxed flags: unboxing one that loaded as null throws NullPointerException, so compare with
	 * Boolean.TRUE.equals wherever a NULL column is possible.
	 */
	@Column(name = "IS_ENABLED")
	private Boolean isEnabled;

	@Column(name = "IS_LOCKED")
	private Boolean isLocked;

	@Column(name = "IS_SUPER_ADMIN")
	private Boolean isSuperAdmin;

	@Column(name = "PSWD_CHANGE_STATE")
	private Boolean pswdChangeState;

	/**
	 * Stored as a Long with no unit fixed in this class.
	 */
	@Column(name = "PSWD_LAST_UPDATE_TIME")
	private Long pswdLastUpdateTime;

	/**
	 * JPA needs this no-argument constructor to instantiate loaded rows.
	 */
	public UserAccount() {
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public Boolean getIsLocked() {
		return isLocked;
	}

	public void setIsLocked(Boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Boolean getIsSuperAdmin() {
		return isSuperAdmin;
	}

	public void setIsSuperAdmin(Boolean isSuperAdmin) {
		this.isSuperAdmin = isSuperAdmin;
	}

	public Boolean getPswdChangeState() {
		return pswdChangeState;
	}

	public void setPswdChangeState(Boolean pswdChangeState) {
		this.pswdChangeState = pswdChangeState;
	}

	public Long getPswdLastUpdateTime() {
		return pswdLastUpdateTime;
	}

	public void setPswdLastUpdateTime(Long pswdLastUpdateTime) {
		this.pswdLastUpdateTime = pswdLastUpdateTime;
	}
}
