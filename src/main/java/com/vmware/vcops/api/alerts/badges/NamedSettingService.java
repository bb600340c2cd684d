/*
 * Declares the remote operations for named settings. They list all settings, look one up by name
 * or id, fetch the default and factory entries, save, delete, reorder by a list of ids, and bind
 * or unbind settings to resources by id.
 */
package com.vmware.vcops.api.alerts.badges;

import com.vmware.vcops.alerts.badges.NamedSettings;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

public interface NamedSettingService extends Remote {

   /**
    * Each method declares RemoteException, which RMI requires of methods on a Remote interface,
    * and also declares IllegalStateException.
    */
   List<NamedSettings> getAllNamedSettings() throws RemoteException, IllegalStateException;

   NamedSettings getNamedSettingsByName(String name) throws RemoteException, IllegalStateException;

   NamedSettings getNamedSettingsById(int namedSettingId) throws RemoteException, IllegalStateException;

   NamedSettings getDefaultNamedSettings() throws RemoteException, IllegalStateException;

   NamedSettings getFactoryNamedSettings() throws RemoteException, IllegalStateException;

   void saveOrUpdateNamedSettings(NamedSettings namedSetting) throws RemoteException, IllegalStateException;

   void deleteNamedSettings(int namedSettingId) throws RemoteException, IllegalStateException;

   void reorderNamedSettingsPriority(List<Integer> idList) throws RemoteException, IllegalStateException;

   void associateNamedSettings(int namedSettingId, int resourceId) throws RemoteException, IllegalStateException;

   /**
    * Only a resource id is passed, so unbinding is keyed by the resource alone, not by a setting
    * id.
    */
   void deassociateNamedSettings(int resourceId) throws RemoteException, IllegalStateException;

}
