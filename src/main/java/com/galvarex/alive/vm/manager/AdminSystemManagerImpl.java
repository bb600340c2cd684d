/*
 * Keeps the administrative settings of a deployment in files under one base directory, and uses
 * the hosting VC to check and look up VMs. Hosting VC details are stored encrypted in a properties
 * file. They are only written after connect() logs in with them and the login-status marker is
 * reset. The analytics VM IP is only written after testAnalyticsVmIP finds the same server UUID on
 * the local and remote machines. getIP reads the stored details again through
 * initializeServiceConnection, and always logs out in its finally block. Server state is read
 * straight from the state file but written through a shell script.
 */
package com.galvarex.alive.vm.manager;

import com.galvarex.alive.common.exception.VcException;
import com.galvarex.alive.common.security.Encrypt;
import com.galvarex.alive.common.security.SecurityCertificateUtil;
import com.galvarex.alive.common.security.UntrustedCertificateException;
import com.galvarex.alive.util.MiscUtils;
import com.galvarex.alive.vm.PropertyManagerImpl;
import com.galvarex.alive.vm.manager.exception.IPAddressNotFoundException;
import com.galvarex.alive.vm.manager.exception.InsufficientPermissionException;
import com.galvarex.alive.vm.manager.exception.InvalidDetailsException;
import com.galvarex.alive.vm.manager.exception.InvalidStateException;
import com.galvarex.alive.vm.manager.exception.JavaExecException;
import com.galvarex.alive.vm.manager.exception.RepairFailedException;
import com.vmware.vcops.vlsi.VimClient;
import com.vmware.vcops.vlsi.VimClientFactory;
import com.vmware.vim.binding.vim.SearchIndex;
import com.vmware.vim.binding.vim.VirtualMachine;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service("adminSystemManager")
public class AdminSystemManagerImpl implements AdminSystemManager
{
	private static final Logger logger = Logger.getLogger(AdminSystemManagerImpl.class);
	
	/**
	 * These paths are built at class load from the ALIVE_BASE system property; the constructor
	 * rebuilds them when it is unset.
	 */
	private static String ALIVE_BASE = System.getProperty("ALIVE_BASE");
	private static String ALIVE_BASE_INSTALL = ALIVE_BASE + File.separator + "install";
	private static String STATE_FILE = ALIVE_BASE_INSTALL + File.separator + "statemarker";
	private static String VCLOGIN_STATUS_FILE = ALIVE_BASE + File.separator + "user"
            + File.separator + "conf" + File.separator + "vcloginstatus";
	private static String ANALYTICS_VM_IP_FILE = ALIVE_BASE_INSTALL + File.separator + "vm2ip";
	private static String SERVER_UUID_FILE = ALIVE_BASE + File.separator + "user" + File.separator + "conf" + File.separator + "server_uuid";
	private static String OVF_PROP_FILE = ALIVE_BASE + File.separator + "vcops-ovf.properties";
	private static String HOSTING_VC_INFO_FILE = ALIVE_BASE_INSTALL + File.separator + "vc_info.properties";
	/**
	 * Keys inside the vm2ip file and vc_info.properties; the three HOSTING_VC values are stored
	 * encrypted.
	 */
	private static final String VM2_IP_PROP = "vami.ip0.vm_2";
	private static final String HOSTING_VC_IP = "HOSTING_VC_IP";
	private static final String HOSTING_VC_USER_NAME = "HOSTING_VC_USER_NAME";
	private static final String HOSTING_VC_PASSWORD = "HOSTING_VC_PASSWORD";
	
	private static final Locale locale = new Locale("en_US");
	private static final int SESSION_TIMEOUT = -1;
	
	/**
	 * When ALIVE_BASE is unset, all eight path fields are rebuilt under a default root, so every
	 * file this class touches shares one base directory.
	 */
	public AdminSystemManagerImpl() 
    {
		if(ALIVE_BASE == null) {
			ALIVE_BASE = "/usr" + File.separator + "lib" + File.separator + "vmware-vcops";
			ALIVE_BASE_INSTALL = ALIVE_BASE + File.separator + "install";
			STATE_FILE = ALIVE_BASE_INSTALL + File.separator + "statemarker";
			ANALYTICS_VM_IP_FILE = ALIVE_BASE_INSTALL + File.separator + "vm2ip";
			OVF_PROP_FILE = ALIVE_BASE + File.separator + "vcops-ovf.properties";
			HOSTING_VC_INFO_FILE = ALIVE_BASE_INSTALL + File.separator + "vc_info.properties";
			VCLOGIN_STATUS_FILE = ALIVE_BASE + File.separator + "user"
		            + File.separator + "conf" + File.separator + "vcloginstatus";
			SERVER_UUID_FILE = ALIVE_BASE + File.separator + "user" + File.separator + "conf" + File.separator + "server_uuid";
		}
    }
	
	/**
	 * Returns null only when the properties file cannot be loaded; an existing file with a missing
	 * key still gives an object whose field is the decrypt of null.
	 */
	@Override
    public synchronized VCRegistrationInfo getHostingVcDetails()
    {
        VCRegistrationInfo vcInfo = null;

        try {
            PropertiesConfiguration properties = new PropertiesConfiguration();
            properties.load(HOSTING_VC_INFO_FILE);
    
            vcInfo = new VCRegistrationInfo(); 
            vcInfo.url = Encrypt.decrypt(properties.getString(HOSTING_VC_IP, null));
            vcInfo.username = Encrypt.decrypt(properties.getString(HOSTING_VC_USER_NAME, null));
            vcInfo.password = Encrypt.decrypt(properties.getString(HOSTING_VC_PASSWORD, null));
        } catch (ConfigurationException e) {
        	logger.error("Hosting VC Info not found");
        }
        
        return vcInfo;
    }
    
    @Override
    public synchronized void setHostingVcDetails(VCRegistrationInfo vcDetails) throws InvalidDetailsException, InsufficientPermissionException, UntrustedCertificateException, VcException
    {
    	// Connecting first means bad or incomplete details throw before the login status is reset
    	// or any file is touched.
    	testVCConnection(vcDetails);
    	// The status marker is reset before the new details are saved, so a failed save can leave
    	// a reset marker next to the old details.
    	updateVCloginStatus();
        
        try {
            PropertiesConfiguration properties = new PropertiesConfiguration();
            File f = new File(HOSTING_VC_INFO_FILE);
            // The file is created if missing so load() has something to read; loading before
            // setting keeps any other keys already in the file.
            if (!f.exists()) {
            	f.createNewFile();
            }
            properties.load(HOSTING_VC_INFO_FILE);
            
            properties.setProperty(HOSTING_VC_IP, Encrypt.encrypt(vcDetails.url));
            properties.setProperty(HOSTING_VC_USER_NAME, Encrypt.encrypt(vcDetails.username));
            properties.setProperty(HOSTING_VC_PASSWORD, Encrypt.encrypt(vcDetails.password));
            
            // Any failure here, including a failed encrypt, is rethrown as a VcException.
            properties.save(HOSTING_VC_INFO_FILE);
        } catch (Exception e) {
            throw new VcException("Hosting VC Info could not be stored", e);
        }
    }
    
    /**
     * Writes "0" into the VC login status file. It does this only when that file already exists,
     * so it never creates the marker.
     */
    private void updateVCloginStatus() throws VcException {
    	FileWriter fwriter = null;
    	
        try {
        	File f = new File(VCLOGIN_STATUS_FILE);
        	if (f.exists()) {
	            // The append flag is false, so the file is truncated and holds only "0"
	            // afterwards.
	            fwriter = new FileWriter(f, false);
	            fwriter.write("0");
        	}
        } catch (IOException e) {
            throw new VcException("Error while updating VC login status", e);
        } finally {
            if (fwriter != null) {
                try {
                    fwriter.close();
                } catch (IOException e) {
                    logger.error("Error closing file: " + VCLOGIN_STATUS_FILE, e);
                }
            }
        }
    }
    
    @Override
    public synchronized String getAnalyticsVMIPAddress()
    {
        String ipAddress = null;

        try {
            PropertiesConfiguration properties = new PropertiesConfiguration();
            File f = new File(ANALYTICS_VM_IP_FILE);
            // A missing or unreadable file is logged and gives null, the same result as a missing
            // key.
            properties.load(f);
    
            ipAddress = properties.getString(VM2_IP_PROP, null);
        } catch (ConfigurationException e) {
            logger.error("Analytics VM IP not found");
        }
        
        return ipAddress;
    }
    
    @Override
    public synchronized void setAnalyticsVMIPAddress(String ipAddress) throws InvalidDetailsException, VcException
    {
    	// Validation throws InvalidDetailsException before anything is written; in a single-VM
    	// setup it accepts any value, null included.
    	testAnalyticsVmIP(ipAddress);
    	
        try {
            PropertiesConfiguration properties = new PropertiesConfiguration();
            File file = new File(ANALYTICS_VM_IP_FILE);
            if (!file.exists()) {
            	file.createNewFile();
            }
            properties.load(file);
            properties.setProperty(VM2_IP_PROP, ipAddress);
            
            properties.save(file);
        } catch (Exception e) {
            throw new VcException("Analytics VM IP could not be stored", e);
        }
    }
    
    @Override
    public ServerState getServerState() {
    	BufferedReader reader = null;

        try {
     		// Only the first line is used, and it must match an enum constant name exactly.
     		reader = new BufferedReader(new FileReader(STATE_FILE));
            String state = reader.readLine();
            
            // An empty file gives a null line and valueOf throws, as does an unknown name; both
            // fall through to Unknown.
            return ServerState.valueOf(state);
        } catch (Exception e) {
            logger.error("Error reading server state", e);
        } finally {
            MiscUtils.closeNoThrow(reader);
        }
        
        return ServerState.Unknown;
    }
    
    @Override
    public void setServerState(ServerState state) {
        // State is written by running the statemarker.sh script with "set" and the enum name;
        // failures are only logged, so callers cannot tell whether the state changed.
        String SCRIPT = ALIVE_BASE + File.separator + "user" + File.separator + "conf" + File.separator + "install" + File.separator + "statemarker.sh";
        String OPERATION = "set";

        try {
            String[] shellCommand = new String[] { SCRIPT, OPERATION, state.toString() };
            StringBuffer result = new StringBuffer();
            MiscUtils.execLocal(shellCommand, result);
        } catch (Exception e) {
            logger.error("Error while saving VC registration state: " + e);
        }
    }

	@Override
	public void repairvApp() throws InvalidStateException, InvalidDetailsException, RepairFailedException, VcException
	{
		String SCRIPT = ALIVE_BASE + File.separator + "user" + File.separator + "conf" + File.separator + "install" + File.separator + "repairvapp.sh";
		
		// The repair script needs the analytics VM IP as its one argument, so a missing or
		// unreadable vm2ip file stops the repair before the script runs.
		String ipAddress = getAnalyticsVMIPAddress();
		if(ipAddress == null) {
			throw new InvalidDetailsException("Analytics VM IP can't be found");
		}
		
		try {
			String[] shellCommand = new String[] { SCRIPT, ipAddress };
			
			StringBuffer result = new StringBuffer();
			MiscUtils.execLocal(shellCommand, result);
		}
		catch (Exception e) {
			// Any failure to run the script is reported as a VcException.
			throw new VcException("Repair vApp operation failed", e);
		}
	}
    
    @Override
    public String getIP(String uuid) throws IPAddressNotFoundException {
    	String ip = null;
    	VimClient vimClient = null;
    	
    	try {
    		// A null UUID returns null without opening a VC session.
    		if(uuid == null) {
    			logger.error("uuid for VM2 is null");
    			
    			return ip;
    		}
    		
    		// Stored hosting VC details are used; if they are incomplete,
    		// initializeServiceConnection turns that into a VcException, which lands in the catch
    		// below.
    		vimClient = initializeServiceConnection();
    		
			SearchIndex searchIndex = vimClient.getSearchIndex();
	      
	        // Search for the VM
	        ManagedObjectReference mor = searchIndex.findByUuid(null, uuid, true, false);
	      
	        if(mor != null) {
	        	VirtualMachine vm = (VirtualMachine)vimClient.getManagedObject(mor);
	        	ip = vm.getSummary().getGuest().getIpAddress();
	        }
    	} catch (Exception e) {
    		logger.error("Some error happened during ServiceConnection Initialization", e);
    		
    		// The error message names the VC URL and user name, never the password, to tell which
    		// stored connection failed.
    		VCRegistrationInfo vcInfo = getHostingVcDetails();
    		String vcInfoString = "";
    		if(vcInfo != null) {
    			vcInfoString = " (VC Url: " + vcInfo.url + ", username: " + vcInfo.username + ")";
    		}
    		String error = "Cannot get guest VM IP address from hosting VC" + vcInfoString + ". Guest VM UUID: " + uuid;
    		
    		if(e.getCause() != null) {
    			error += ". (" + e.getCause().getClass() + "). " + e.getCause() + " " + e.getMessage();
    		}
    		else {
    			error += e.getMessage();
    		}
    		
    		logger.error(error, e);
    		 
    		throw new IPAddressNotFoundException(error, e);
    		
    	} finally {
    		// Logout runs on both success and failure, but only when a session was actually
    		// created.
    		if(vimClient != null) {
				vimClient.getSessionManager().logout();
			}
    	}
    	
    	return ip;
    }
    
    //serviceConnection for vSphere
    private VimClient initializeServiceConnection() throws VcException {
    	 VimClient vimClient = null;
    	 
    	 // Converts the InvalidDetailsException for incomplete stored details into a VcException,
    	 // which getIP catches.
    	 try {
        	 VCRegistrationInfo vcInfo = getHostingVcDetails();
    		 vimClient = connect(vcInfo);
         } catch (InvalidDetailsException ex) {
             String error = ex.getMessage();
             throw new VcException(error, ex);
         }
         
         return vimClient;
    }
    
    // Login VC
    private VimClient connect(VCRegistrationInfo vcInfo) throws InvalidDetailsException, VcException
    {
    	String url = "";
    	VimClient vimClient = null;
    	
    	// All four of the object, URL, user name and password must be non-null before any network
    	// call is made.
    	if (vcInfo == null || vcInfo.url == null || vcInfo.username == null || vcInfo.password == null) {
            throw new InvalidDetailsException("Hosting VCenter server information is not complete");
    	}
    	else {
	        try {
	            url = MiscUtils.canonizeVcUrl(vcInfo.url);

	            // The flag is read from aliveconfig.properties and defaults to "true"; only a
	            // case-insensitive "true" enables checking, so "TRUE" enables it and "yes" or "1"
	            // disable it.
	            String certCheckEnabled = new PropertyManagerImpl(ALIVE_BASE + "/tomcat/webapps/vcops-vsphere/WEB-INF/aliveconfig.properties").getProperty("certCheckEnabled", "true");
	        	
	            boolean isCertCheckEnabled = false;
	            if (certCheckEnabled.equalsIgnoreCase("true")) {
	            	isCertCheckEnabled = true;
	            }
	            vimClient = VimClientFactory.getInstance().createVimClient(url, vcInfo.username, vcInfo.password, isCertCheckEnabled);
	        } catch (Exception ex) {
	            logger.error(ex.getMessage(), ex);
	            // url stays "" if canonizing failed, so the wrapped exception may carry an empty
	            // URL.
	            throw SecurityCertificateUtil.wrapException(url, ex);
	        }
    	}
        
    	return vimClient;
    }
    
    /**
     * Checks credentials by opening a session and closing it at once; success means the VC
     * accepted the login, failure propagates from connect().
     */
    private void testVCConnection(VCRegistrationInfo vcInfo) throws InvalidDetailsException,
            InsufficientPermissionException, VcException
    {
    	VimClient vimClient = null;
    	
    	try {
    		vimClient = connect(vcInfo);
    	} catch(VcException ex) {
    		throw ex;
    	} finally {
    		if(vimClient != null) {
    			vimClient.getSessionManager().logout();
    		}
    	}
    	
    }
    
    /**
     * Confirms that the given IP reaches a node of the same deployment by comparing server_uuid
     * files on both machines.
     */
    private void testAnalyticsVmIP(String ipAddress) throws InvalidDetailsException
    {
    	String error = "Invalid IP address " + ipAddress + " for anlytics VM. ";
    	try {
	    	// In a single-VM configuration there is no second node to compare with, so no check is
	    	// made.
	    	if(!MiscUtils.isMultiVAConfiguration()) {
	    		logger.info("Single VM setup detected. Skipping analytics VM IP check.");
	    		return;
	    	}
	    	
	    	if(ipAddress == null) {
	    		logger.error(error);
	    		throw new InvalidDetailsException(error);
	    	}
	    	
	        // The local file is read as root through sudo, while the remote one is read by a plain
	        // cat on the given host.
	        String[] localShellCommand = new String[]{ "sudo", "-u", "root", "cat", SERVER_UUID_FILE };
	        StringBuffer localUUID = new StringBuffer();
	        
	        MiscUtils.execLocal(localShellCommand, localUUID);
	        String local = localUUID.toString().trim();
	        
	        String[] remoteShellCommand = new String[]{ "cat", SERVER_UUID_FILE };
	        StringBuffer remoteUUID = new StringBuffer();
	        
	        MiscUtils.execRemote(ipAddress, remoteShellCommand, remoteUUID);
	        String remote = remoteUUID.toString().trim();
	        
	    	// Both values are trimmed, so a trailing newline does not matter; an empty value on
	    	// either side counts as a mismatch even when both are empty.
	    	if(local.isEmpty() || remote.isEmpty() || !local.equals(remote)) {
	    		logger.error(error);
	    		throw new InvalidDetailsException(error);
	    	}
    	} catch (JavaExecException ex) {
    		logger.error("Error reading server_uuid file.", ex);
    		throw new InvalidDetailsException(error +  ex.getMessage());
    	}
    }
}
