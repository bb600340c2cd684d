package com.galvarex.alive.vm;

import com.galvarex.alive.common.hibernate.Collector;
import com.galvarex.alive.common.hibernate.GlobalSettings;
import com.galvarex.alive.common.hibernate.Uistate;
import com.galvarex.alive.common.hibernate.UserAccount;
import com.galvarex.alive.common.hibernate.UserAccountSetting;
import com.galvarex.alive.common.hibernate.Version;
import com.galvarex.alive.common.hibernate.util.DeleteResourcesNotification;
import com.galvarex.alive.common.security.Classified;
import com.galvarex.alive.common.util.EmailFilterPluginUtils;
import com.galvarex.alive.vm.manager.LicenseConstants;
import com.galvarex.alive.vm.manager.VcConnectionIntf;
import com.galvarex.alive.vm.util.AdapterInstanceInfo;
import com.galvarex.alive.vm.util.AdapterInstanceInfoList;
import com.galvarex.alive.vm.util.AdapterKindInfo;
import com.galvarex.alive.vm.util.CredentialInfo;
import com.galvarex.alive.vm.util.IdentifierInfo;
import com.galvarex.alive.vm.util.ResourceInfo;
import com.galvarex.alive.vm.util.ResourceInfoList;
import com.galvarex.alive.vm.util.SymptomInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Every method declares the checked Exception, so any call can fail and callers must either handle
 * the failure or propagate it.
 */
public interface ConfigurationManager {
	
	List<Collector> getCollectors() throws Exception;

	List<AdapterKindInfo> getAdapterKindInfos() throws Exception;

    /**
     * This method declares no checked exception, unlike its neighbours, so an implementation can
     * report failure only through unchecked exceptions. The paging arguments start and limit are
     * boxed and may be null, while collectorId and adapterKindId are primitives and always carry a value.
     */
    ResourceInfoList getResourceInfoList(int collectorId, int adapterKindId, Integer start, Integer limit, String sortColumnName, String order);

	/**
	 * The paging arguments startRow and rowCount are boxed here and may be null, like the
	 * start and limit arguments of getResourceInfoList.
	 */
	AdapterInstanceInfoList getAdapterInstanceInfoList(Integer collectorId, Integer adapterKindId, Integer startRow, Integer rowCount, String sortColumn, String sortOrder) throws Exception;

    /**
     * Get total adapter instances count
     *
     * @param collectorId
     * @param adapterKindId
     * @param start
     * @param limit
     * @return
     * @throws Exception
     */
	Integer getAdapterInstancesCount(Integer collectorId, Integer adapterKindId, Integer start, Integer limit) throws Exception;

	String getResourceKindRelations(int resourceKindId) throws Exception;

	String getResourceEditInfo(int resourceId) throws Exception;

	Integer saveAdapterInstance(ResourceInfo resourceInfo, Map<String,String> resourceIdentifiers, Map<String,String> credentialFields) throws Exception;
	
    /**
     * The explicit public modifier has no effect, because interface methods are always public.
     */
    public Integer saveAndStartAdapterInstance(ResourceInfo resourceInfo, Map<String,String> resourceIdentifiers, Map<String,String> credentialFields) throws Exception;

    void removeAdapterInstanceButNotChildResources(ResourceInfo resourceInfo) throws Exception;

	/**
	 * This method declares no checked exception, so failure reaches the caller only as a false
	 * result or an unchecked exception.
	 */
	boolean removeAdapterInstance(Integer resourceId, String adapterKindKey);

	void testAdapterConnection(AdapterInstanceInfo adapterInstanceInfo, AdapterKindInfo adapterKindInfo, Map<Integer,String> resourceIdentifiers, Map<String,String> credentialFields) throws Exception;

	/**
	 * Ids arrive as strings rather than the Integer ids used elsewhere, so callers holding numeric
	 * ids must convert them first.
	 */
	DeleteResourcesNotification deleteResources(
			String[] resourceId) throws Exception;

	ResourceInfo getResourceInfo(Integer resourceId) throws Exception;
	
	Integer getLocalCollectorId() throws Exception;
	
	AdapterKindInfo getAdapterKindInfo(String adapterKindKey) throws Exception;
        
        /**
         * This overload looks up credentials by key. The other overload takes an Integer id, so a
         * bare null argument is ambiguous between them and needs a cast.
         */
        List<CredentialInfo> getCredentialInfos(
            String adapterKindKey) throws Exception;
        
        List<CredentialInfo> getCredentialInfos(
            Integer resourceId) throws Exception;

        Integer saveOrUpdateCredentials(
            Integer credentialKindId,
            String credentialName,
            Map<String, String> credentialFields) throws Exception;

        void deleteCredentials(
            Integer credentialId) throws Exception;
        
        List<IdentifierInfo> getIdentifierInfos(
            Integer resourceKindId) throws Exception;
        
        List<IdentifierInfo> getIdentifierInfoValues(
            Integer resourceId) throws Exception;
        
        List<Integer> getAIChildrenIds(Integer aiId, boolean excludeWorldResource) throws Exception;
        
        GlobalSettings getGlobalSetting(String settingName) throws Exception;
        
        UserAccountSetting getUserAccountSetting(UserAccount userAccount) throws Exception;
		
		Uistate getUIState(UserAccount userAccount, String uiStateName) throws Exception;
		
		void saveUiState(UserAccount userAccount, String uiStateName, String objectKey, String cookieValue) throws Exception;

        void removeUiState(UserAccount owner, String name, String objectKey) throws Exception;

		/**
		 * These generic persistence methods accept any object. The type parameter on getHbObject
		 * lets callers receive the result without a cast.
		 */
		void saveHbObject(Object pojo) throws Exception;
		void updateHbObject(Object pojo) throws Exception;
		<T> T getHbObject(Class<T> clazz, Serializable id) throws Exception;
		

        /**
         * Get user account for specific userName/password
         *
         * @param userName
         * @param password - secret
         * @return
         * @throws Exception
         */
        UserAccount getUserAccount(String userName, @Classified String password) throws Exception;

        /**
         * This overload takes no password and looks the account up by name alone.
         */
        UserAccount getUserAccount(String userName) throws Exception;

        UserAccount getSuperAdminUserAccount() throws Exception;

        List<UserAccount> getUserAccounts(
            Integer groupId,
            int startRow,
            int rowCount,
            String sortColumn,
            String sortOrder,
            boolean skipSuperAdmin) throws Exception;

        Integer getUserAccountsCount(Integer groupId, boolean skipSuperAdmin) throws Exception;

        /**
         * Removes User Account.
         *
         *
         * @param userId Id of User Account to delete
         * @param currentUserId Id of the currently active User Account, which
         *        is not allowed to be deleted
         *
         * @return String representation of List<IdentityInfo> if there are
         *         groups with only one owner, and this owner is about to be
         *         deleted
         *
         * @throws Exception
         */
        String removeUserAccount(Integer userId, Integer currentUserId) throws Exception;

        /**
         * Deletes VC users from admin user interface, VC user means user with password field equal to null
         *
         * @throws Exception
         */
        void removeVCUserAccounts() throws Exception;

        /**
         * A class nested in an interface is always public and static, so any caller can create
         * one. The fields are public and also have accessors, and both routes read and write the
         * same state.
         */
        class UserAccountUpdateResult {
            public UserAccount userAccount;
            public UserAccountUpdateStatusEnum status;
            public UserAccount getUserAccount() {
                return userAccount;
            }
            public void setUserAccount(UserAccount userAccount) {
                this.userAccount = userAccount;
            }
            public UserAccountUpdateStatusEnum getStatus() {
                return status;
            }
            public void setStatus(UserAccountUpdateStatusEnum status) {
                this.status = status;
            }
        }

        /**
         * The static modifier has no effect, because nested enums are always static. NOT_UNIQUE is
         * a separate outcome from FAILED, so a caller that checks only for SUCCESS treats the two
         * the same.
         */
        public static enum UserAccountUpdateStatusEnum {
            SUCCESS,
            FAILED,
            NOT_UNIQUE
        }

        /**
		 * Creates or updates User Account
		 * 
		 * @param userName
		 * @param password - secret
		 * @return
		 * @throws Exception
		 */
		UserAccountUpdateResult addUpdateUserAccount(
			String userId,
			String userName,
			@Classified String password,
			String firstName,
			String lastName,
			String description,
			Boolean enabled,
			Boolean locked,
			Boolean pswdChangeState,
			Boolean changePassword) throws Exception;

        /**
         * Get symptom list
         *
         * @return list of symptoms or null
         * @throws Exception
         */
        List<SymptomInfo> getSymptomInfos() throws Exception;

        Version getVersion() throws Exception;


    /**
     * Get e-mail filter alert plugin configuration
     *
     * @return
     * @throws Exception
     */
    EmailFilterPluginUtils.EmailFilterAlertPluginConfig getEmailFilterAlertPluginConfig() throws Exception;

    /**
     * Save e-mail filter alert plugin configuration
     *
     * @param emailFilterAlertPluginConfig
     * @return
     * @throws Exception
     */
    Integer saveEmailFilterAlertPluginConfig(EmailFilterPluginUtils.EmailFilterAlertPluginConfig emailFilterAlertPluginConfig) throws Exception;
    
    /**
     * Entity has no import, so it resolves to the type of that name in this package.
     */
    Entity getVcopsAppEntity() throws Exception;
    
    boolean hasLicense() throws Exception;

    boolean isExpired() throws Exception;

    List<VcConnectionIntf> getUnlicensed() throws Exception;

    boolean isOverused() throws Exception;

    /**
     * The state map is keyed by string, with one license state per key.
     */
    Map<String, LicenseConstants.LicenseState> getLicenseState() throws Exception;
}
