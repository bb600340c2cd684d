/*
 * Loads each accepted language's messages from an XML properties file into the servlet context at
 * startup, then, per request, picks one accepted language and copies that language's bundles into
 * the session. init must run before setupLocaleForRequest, because the request step only reads the
 * context attributes that init stores. The accepted-locale set is static and shared by both steps.
 * The chosen locale is also kept per thread for getUserLocale. A language whose file fails to load
 * is logged and skipped, and the others still load.
 */
package com.vmware.vcops.util;

import com.galvarex.alive.ui.util.WebUtils;
import com.galvarex.alive.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class LocalizationUtils {
    private static final Logger logger = Logger.getLogger(LocalizationUtils.class
            .getName());

    /**
     * Codes are compared with Locale.toString(), so they must match it exactly. For example, a
     * request locale of en_US gives "en_US", which does not match "en", while
     * Locale.SIMPLIFIED_CHINESE gives "zh_CN", which does.
     */
    private static final Set<String> acceptedLocales = new HashSet<String>();
    /**
     * Set by setupLocaleForRequest on the thread handling the request; on a thread where it was
     * never set, getUserLocale returns null.
     */
    private static final ThreadLocal<Locale> userLocale = new ThreadLocal<Locale>();

    /**
     * Load i18n properties file, and save it in ServletContext
     */
    public static void init(ServletContext servletContext, String realPath) {
        logger.info("Initializing localization");

        // Repeated init calls add no duplicates, because the set ignores codes already present.
        acceptedLocales.add("en");
        acceptedLocales.add("de");
        acceptedLocales.add("ja");
        acceptedLocales.add("zh_CN");

        logger.info("Default Locale: " + getDefaultLocaleLanguage());

        if (logger.isDebugEnabled()) {
            String localesStr = "";
            boolean first = true;
            // The list order follows HashSet iteration, not the order the codes were added.
            for (String locale : acceptedLocales) {
                if (!first)
                    localesStr += ", ";
                localesStr += locale;
                first = false;
            }

            logger.debug("Accepted locales: " + localesStr);
        }

        for (String languageCode : acceptedLocales) {
            try {
                Properties resourcesProperties = new Properties();
                // For example, the code "de" resolves to
                // realPath/WEB-INF/classes/resources/resources_de.properties.
                FileInputStream fileInputStream = new FileInputStream(realPath
                        + File.separator + "WEB-INF" + File.separator
                        + "classes" + File.separator + "resources"
                        + File.separator + "resources_" + languageCode
                        + ".properties");
                try {
                    // loadFromXML expects the XML properties format, so a plain key=value file
                    // fails here and only that language is skipped.
                    resourcesProperties.loadFromXML(fileInputStream);
                } finally {
                    fileInputStream.close();
                }

                // The same Properties object is stored under both the resources_ and bundle_ keys,
                // while the JSON string is a snapshot taken at load time.
                servletContext.setAttribute("resources_" + languageCode,
                        resourcesProperties);
                servletContext.setAttribute("bundle_" + languageCode,
                        resourcesProperties);
                servletContext.setAttribute("bundleJson_" + languageCode,
                        WebUtils.toJsonString(resourcesProperties));
                logger.info("loaded localized messages for '" + languageCode
                        + "'");
            } catch (Exception e) {
                LogUtil.log(logger, e.getMessage(), e);
            }
        }
    }

    /**
     * add the language's resource bundle to the session based on the
     * request's accepted locales
     */
    public static void setupLocaleForRequest(HttpServletRequest request,
            FilterConfig filterConfig) {
        HttpSession session = request.getSession();
        ServletContext servletContext = filterConfig.getServletContext();
        // Falls back to the JVM default locale, or to English if that is not accepted, when no
        // preferred locale is accepted. If that code
        // was never loaded, the lookups below return null.
        Locale locale = getAcceptedLocale(request.getLocales());
        String languageCode = locale.toString();
        userLocale.set(locale);
        session.setAttribute("bundle",
                servletContext.getAttribute("bundle_" + languageCode));
        session.setAttribute("bundleJson",
                servletContext.getAttribute("bundleJson_" + languageCode));
        // This is a context-wide attribute, so it holds the language of the most recent request
        // across all sessions.
        servletContext.setAttribute("locale", languageCode);
    }

    /**
     * Returns the first request locale, in the client's preference order, whose toString is
     * accepted. For example, fr, de_DE, ja resolves to ja, because neither fr nor de_DE is in the
     * set.
     */
    private static Locale getAcceptedLocale(Enumeration<Locale> locales) {
        Locale acceptedLocale = acceptedLocales.contains(Locale.getDefault().toString())
                ? Locale.getDefault() : Locale.ENGLISH;
        while (locales.hasMoreElements()) {
            Locale locale = locales.nextElement();
            if (acceptedLocales.contains(locale.toString())) {
                acceptedLocale = locale;
                break;
            }
        }
        return acceptedLocale;
    }

    /**
     * Returns the toString form, such as "en_US", which is the form the accepted set is checked
     * against.
     */
    public static String getDefaultLocaleLanguage() {
        return Locale.getDefault().toString();
    }

    public static Locale getUserLocale() {
        return userLocale.get();
    }
}
