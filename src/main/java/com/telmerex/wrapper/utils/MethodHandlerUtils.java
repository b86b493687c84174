/*
 * Rewrites the publication ids inside DAO result object graphs between real ids and the virtual
 * ids of one wrapper, and holds small helpers for calling DAO methods, deep-copying results,
 * reading arguments and reading operation annotations. The virtual path reads an object's id
 * property, reserves a virtual id for it through PublicationMappingUtils under the given
 * WrapperKey, writes it back, then walks the object's bean properties into entities, binary
 * variant keys, collection elements and reference URI strings. The real path mirrors this through
 * the mapping's reverse lookup, and it returns null for objects whose id has no mapping under the
 * key, so callers can drop them. Each top-level call creates one set that every recursive step
 * shares, and objects whose id was rewritten are recorded in it so they are not visited twice.
 * Class-and-property pairs listed in FORBIDDEN_PATHS are never descended into.
 */
package com.telmerex.wrapper.utils;

import com.telmerex.storage.BaseEntity;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.BinaryVariantPK;
import com.telmerex.storage.Publication;
import com.telmerex.storage.ReferenceEntry;
import com.telmerex.storage.annotations.RemoveOperation;
import com.telmerex.storage.annotations.WriteOperation;
import com.telmerex.storage.dao.BaseDAO;
import com.telmerex.util.ArrayUtils;
import com.telmerex.wrapper.model.WrapperKey;

import java.beans.PropertyDescriptor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeansException;

/**
 * A utility class for the method handler.
 */
public final class MethodHandlerUtils {

    private static final Logger LOG = LoggerFactory.getLogger(MethodHandlerUtils.class);

    /**
     * Matches the publication prefix of a reference URI up to the last digit, for example
     * "tcd:pub[12" in "tcd:pub[12]/x"; the closing bracket is not part of the match.
     */
    private static final Pattern PATTERN_REFERENCE_URI = Pattern.compile("tcd:pub\\[\\d+");

    /**
     * Format for the replacement prefix; because the pattern stops before the closing bracket,
     * formatting with 7 turns "tcd:pub[12]/x" into "tcd:pub[7]/x".
     */
    private static final String REPLACE_WITH = "tcd:pub[%d";

    /**
     * Entries are the runtime class name, a dot and the bean property name; a property listed here
     * is skipped by both the virtual and the real walks, so the graph is not followed through that
     * link.
     */
    private static final Set<String> FORBIDDEN_PATHS;

    static {
        FORBIDDEN_PATHS = new HashSet<String>();
        FORBIDDEN_PATHS.add("com.telmerex.storage.RelatedKeyword.relatedItem");
        FORBIDDEN_PATHS.add("com.telmerex.storage.TemplateMeta.componentPresentationMetas");
        FORBIDDEN_PATHS.add("com.telmerex.storage.BinaryMeta.binaryVariants");
        FORBIDDEN_PATHS.add("com.telmerex.storage.ComponentPresentationMeta.templateMeta");
        FORBIDDEN_PATHS.add("com.telmerex.storage.CustomMetaValue.relatedItem");
    }

    /**
     * Constructor.
     */
    private MethodHandlerUtils() {
    }

    /**
     * Invokes the a method on the available DAO.
     * @param wrappableDAO - The DAO selected for invocation
     * @param method - The method to invoke
     * @param args - The arguments of the method
     * @return the result of the method invocation
     * @throws IllegalAccessException In case there is a security problem related to the reflection mechanism used.
     * @throws InvocationTargetException In case the invocation target of the model throws an error.
     * @throws IllegalArgumentException In case the arguments received don't match the arguments expected by the method.
     */
    public static Object invokeMethod(BaseDAO wrappableDAO, Method method, Object[] args) throws IllegalAccessException,
                                                                                         InvocationTargetException,
                                                                                         IllegalArgumentException {
        // Exceptions other than InvocationTargetException are not caught here and reach the caller
        // unlogged.
        LOG.trace("Calling method '{}' of the original DAO.", method.getName());
        try {
            return method.invoke(wrappableDAO, args);
        } catch (InvocationTargetException ite) {
            // Only the underlying cause is logged, at trace level, and the same
            // InvocationTargetException is rethrown so the caller still sees the reflective
            // wrapper.
            if (ite.getCause() != null) {
                LOG.trace("Exception while invoking method '" + method.getName() + "' on dao:", ite.getCause());
            }
            throw ite;
        }
    }

    /**
     * Given an object, it will be detached from any session.
     * @param originalResult the object to detach
     * @return the detached object, or the original one in case of IOExceptions or ClassNotFoundExceptions
     */
    public static Object detachObject(Object originalResult) {
        LOG.trace("Detaching object from any sessions.");
        // A null result or one whose class is not Serializable is returned as it is, without
        // copying.
        if (originalResult != null && Serializable.class.isAssignableFrom(originalResult.getClass())) {
            LOG.trace("Object to detach is of type {}.", originalResult.getClass().getName());
            // Serializing to memory and reading it back yields a deep copy, so the caller receives
            // an object graph that shares no instances with the original.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream outStream;
            try {
                outStream = new ObjectOutputStream(bos);
                outStream.writeObject(originalResult);
                outStream.close();
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
                Object detachedResult = in.readObject();
                in.close();
                bos.close();
                return detachedResult;
            } catch (IOException e) {
                // NotSerializableException is an IOException, so a Serializable object holding a
                // non-serializable field ends up here and the caller gets the original object.
                LOG.warn("Got exception while trying to detach object of type {} from any session: {}. "
                        + "Will return the original undetached object.", originalResult.getClass()
                                                                                      .getName(), e.getMessage());
                return originalResult;
            } catch (ClassNotFoundException e) {
                // Raised during readObject when a class in the stream cannot be resolved; the
                // original object is returned in this case too.
                LOG.warn("Got exception while trying to detach object of type {} from any session: {}. "
                        + "Will return the original undetached object.", originalResult.getClass()
                                                                                      .getName(), e.getMessage());
                return originalResult;
            }
        }
        return originalResult;
    }

    /**
     * Creates a virtualPublicationId or finds and already created one and injects it into the wrapper inside the result
     * object.
     * @param wrapperKey - the current wrapper key to use for the mapping
     * @param argument - the result object
     * @throws InvocationTargetException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     */
    public static void injectVirtualPublicationId(WrapperKey wrapperKey, Object argument) throws IllegalArgumentException,
                                                                                  IllegalAccessException, InvocationTargetException {
        // A new visited set per top-level call keeps the tracking from one result from affecting
        // the next.
        injectVirtualPublicationId(wrapperKey, argument, new HashSet());
    }

    /**
     * Rewrites the argument's own id to a virtual one when it has a readable and writable id
     * property, then always walks its properties. An object with no such property is still walked
     * but is not recorded as visited.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void injectVirtualPublicationId(WrapperKey wrapperKey, Object argument, Set alreadyChanged)
                                                                                                  throws IllegalArgumentException,
                                                                                                  IllegalAccessException,
                                                                                                  InvocationTargetException {
        String publicationIdPropertyName = getPublicationIdPropertyName(argument);
        try {
            LOG.trace("Injecting wrapper publicationId into object of type {}.", argument.getClass().getName());
            // Spring returns null when the class has no property of that name, which skips the
            // rewrite but still reaches the link walk below; a BeansException from introspection
            // skips both.
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(argument.getClass(), publicationIdPropertyName);
            if (pd != null) {
                Method readMethod = pd.getReadMethod();
                Method writeMethod = pd.getWriteMethod();

                if (readMethod != null && writeMethod != null) {
                    // The getter must return an Integer or int; a null value fails on unboxing
                    // with NullPointerException. For example, if the mapping reserves 1005 for
                    // real id 5, then 1005 is written back.
                    int realPublicationId = ((Integer) readMethod.invoke(argument)).intValue();
                    int virtualPublicationId = PublicationMappingUtils.reserveNewVirtualPublicationId(
                                                                                                    wrapperKey,
                                                                                                    realPublicationId);
                    // The object is recorded before its children are walked, so a child that links
                    // back to it stops at handleWrapperInjection instead of recursing again. The
                    // set uses equals and hashCode, not identity.
                    alreadyChanged.add(argument);
                    writeMethod.invoke(argument, Integer.valueOf(virtualPublicationId));
                } else {
                    LOG.trace("The wrapper result object of type {} does not have a reader or writer for the {} property to rewrite.",
                              argument.getClass().getName(),
                              publicationIdPropertyName);
                }
            }
            // Runs whether or not the object's own id was rewritten, so containers without an id
            // still have their children rewritten.
            injectVirtualPIDIntoLinks(wrapperKey, argument, alreadyChanged);
        } catch (BeansException e) {
            LOG.trace("The wrapper result object of type {} does not have a {} property to rewrite.",
                      argument.getClass().getName(),
                      publicationIdPropertyName);
        }
    }

    /**
     * Visits every bean property Spring reports for the argument's class, including read-only
     * ones, and passes those not excluded by FORBIDDEN_PATHS on to be rewritten.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void injectVirtualPIDIntoLinks(WrapperKey wrapperKey, Object argument, Set<?> alreadyChanged)
                                                                                                throws IllegalArgumentException,
                                                                                                IllegalAccessException,
                                                                                                InvocationTargetException {
        PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(argument.getClass());
        for (PropertyDescriptor propertyDescriptor : pds) {
            if (isInjectionAllowed(argument, propertyDescriptor)) {
                injectVirtualPIDIntoProperty(wrapperKey, argument, alreadyChanged, propertyDescriptor);
            } else {
                LOG.trace("Not allowed to inject sessionPublicationId for class '{}' and property '{}'.",
                          argument.getClass().getName(),
                          propertyDescriptor.getName());
            }
        }
    }

    /**
     * The check uses the exact runtime class name, so an entry such as
     * "com.telmerex.storage.BinaryMeta.binaryVariants" matches only objects of exactly that class,
     * not of subclasses.
     */
    private static boolean isInjectionAllowed(Object argument, PropertyDescriptor propDescriptor) {
        String callPath = argument.getClass().getName() + '.' + propDescriptor.getName();
        return !FORBIDDEN_PATHS.contains(callPath);
    }

    /**
     * Chooses the action by declared property type. BaseEntity and BinaryVariantPK values recurse,
     * collection elements recurse one by one, and on a ReferenceEntry every String property is
     * treated as a reference URI. The first matching branch wins, and properties with no getter
     * are ignored.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void injectVirtualPIDIntoProperty(
                                                     WrapperKey wrapperKey,
                                                     Object argument,
                                                     Set alreadyChanged,
                                                     PropertyDescriptor propDescriptor) throws IllegalArgumentException,
                                                                                       IllegalAccessException,
                                                                                       InvocationTargetException {
        // PropertyDescriptor gives a null type for an indexed property that has no non-indexed
        // accessor; such properties are skipped.
        Class<?> childType = propDescriptor.getPropertyType();
        if (childType != null) {
            Method childGetter = propDescriptor.getReadMethod();
            // Replace the real publication ID in the property
            if (BaseEntity.class.isAssignableFrom(childType) && childGetter != null) {
                Object child = childGetter.invoke(argument);
                handleWrapperInjection(wrapperKey, child, alreadyChanged);
            } else if (BinaryVariantPK.class.isAssignableFrom(childType) && childGetter != null) {
                Object child = childGetter.invoke(argument);
                handleWrapperInjection(wrapperKey, child, alreadyChanged);

            } else if (Collection.class.isAssignableFrom(childType) && childGetter != null) {
                Object child = childGetter.invoke(argument);
                if (child != null) {
                    Collection<?> childCollection = (Collection) child;
                    // A collection that reports it was not initialized is left untouched, so its
                    // elements are not iterated or rewritten.
                    if (isInitialized(childCollection)) {
                        for (Object object : childCollection) {
                            handleWrapperInjection(wrapperKey, object, alreadyChanged);
                        }
                    }
                }
            } else if (ReferenceEntry.class.isAssignableFrom(argument.getClass()) && childGetter != null
                    && String.class.isAssignableFrom(childType)) {
                Object value = childGetter.invoke(argument);
                if (value != null && value instanceof String) {
                    // Returns -1 when the value does not start with the publication prefix;
                    // replacing then leaves such a string unchanged before it is written back.
                    int realPublicationId = findPublicationIdFromReferenceURI((String) value);

                    int virtualPublicationId = PublicationMappingUtils.reserveNewVirtualPublicationId(wrapperKey,
                                                                                                    realPublicationId);

                    // For example, "tcd:pub[5]/tcd:x[9]" with virtual id 1005 becomes
                    // "tcd:pub[1005]/tcd:x[9]".
                    String uri = replacePublicationIdInReferenceURI((String) value, virtualPublicationId);

                    LOG.debug("Reference URI after injecting virtual publication id is {}.", uri);
                    // Assumes the String property has a setter; a read-only property would make
                    // getWriteMethod return null here.
                    propDescriptor.getWriteMethod().invoke(argument, uri);
                }
            }
        }
    }

    /**
     * Extracts the publication id from the prefix at the start of a reference URI, returning -1
     * for null, for a missing prefix, or for digits that do not fit in an int.
     */
    @SuppressWarnings("checkstyle:MagicNumber")
    private static int findPublicationIdFromReferenceURI(String referencingURI) {
        int pubId = -1;
        if (referencingURI != null) {
            Matcher matcher = PATTERN_REFERENCE_URI.matcher(referencingURI);
            // lookingAt anchors at the start of the string, so "x tcd:pub[3" yields -1 even though
            // it contains the prefix.
            if (matcher.lookingAt()) {
                String publicationIdText = matcher.group().replace("tcd:pub[", "");
                try {
                    // A digit run too large for an int, such as "tcd:pub[99999999999", throws
                    // NumberFormatException and leaves -1 in place.
                    pubId = Integer.parseInt(publicationIdText);
                } catch (NumberFormatException e) {
                    LOG.warn("URI received to find pub id is {}. After parsing publication id is {}. ",
                             referencingURI,
                             publicationIdText);
                }
            }
        }

        LOG.debug("Found publication id in reference uri is {}", pubId);
        return pubId;
    }

    /**
     * Replaces the publication number in a reference URI, returning the input unchanged when it is
     * null or does not start with the prefix.
     */
    private static String replacePublicationIdInReferenceURI(String referencingURI, int pid) {
        if (referencingURI != null) {
            Matcher matcher = PATTERN_REFERENCE_URI.matcher(referencingURI);
            if (matcher.lookingAt()) {
                // replaceAll resets the matcher and replaces every match, so any later "tcd:pub[n"
                // in the same string is rewritten to the same id as the prefix.
                return matcher.replaceAll(String.format(REPLACE_WITH, pid));
            }
        }
        return referencingURI;
    }

    /**
     * Recurses into a child only when it is non-null and not already in the visited set.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void handleWrapperInjection(WrapperKey wrapperKey, Object child, Set<?> alreadyChanged) throws IllegalArgumentException,
                                                                                          IllegalAccessException,
                                                                                          InvocationTargetException {
        if (child != null && !alreadyChanged.contains(child)) {
            injectVirtualPublicationId(wrapperKey, child, alreadyChanged);
        }
    }

    /**
     * Injects the original publication id received from the session into the result object before detaching it.
     * @param wrapperKey the current wrapper key used by the mapping
     * @param argument the result object
     * @throws IllegalAccessException - thrown if there is a security settings problem of the JRE.
     * @throws InvocationTargetException - thrown if a getter or a setter result threw an exception.
     * @throws IllegalArgumentException - thrown if the method used to invoke an argument doesn't have the required
     * arguments
     */
    @SuppressWarnings("rawtypes")
    public static Object injectRealPublicationId(WrapperKey wrapperKey, Object argument) throws IllegalArgumentException,
                                                                           IllegalAccessException,
                                                                           InvocationTargetException {
        // Returns the object itself, or null when it does not belong to this wrapper key; like the
        // virtual path, it gets a fresh visited set per call.
        return injectRealPublicationId(wrapperKey, argument, new HashSet());
    }

    /**
     * Sets the argument's id back to its real value and walks its links when the virtual id has a
     * mapping. It returns null without walking when there is no mapping. Objects lacking a usable
     * id property are judged by checkExceptionCase.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object injectRealPublicationId(WrapperKey wrapperKey, Object argument, Set alreadyChanged)
                                                                                                      throws IllegalArgumentException,
                                                                                                      IllegalAccessException,
                                                                                                      InvocationTargetException {
        Object returnObject;
        String publicationIdPropertyName = getPublicationIdPropertyName(argument);
        try {
            LOG.trace("Injecting real publicationId into object of type {}.", argument.getClass().getName());
            PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(argument.getClass(), publicationIdPropertyName);
            if (pd != null) {
                Method readMethod = pd.getReadMethod();
                Method writeMethod = pd.getWriteMethod();
                if (readMethod != null && writeMethod != null) {
                    // The stored id is read as a virtual id; for example, if 1005 maps back to 5
                    // under this key, then 5 is written.
                    int virtualPublicationId = ((Integer) readMethod.invoke(argument)).intValue();
                    Integer realPublicationId = PublicationMappingUtils.getRealPublicationId(wrapperKey,
                                                                                             virtualPublicationId);
                    // A null from the reverse lookup means the id was not issued under this
                    // wrapper key, so the object is rejected rather than rewritten.
                    if (realPublicationId != null) {
                        alreadyChanged.add(argument);
                        writeMethod.invoke(argument, realPublicationId);
                        returnObject = argument;
                    } else {
                        LOG.debug("The wrapperKey result object of type {} is from a different wrapperKey.",
                                  argument.getClass().getName());
                        returnObject = null;
                    }
                } else {
                    LOG.trace("The wrapperKey result object of type {} does not "
                            + "have a reader or writer for the {} property to rewrite.",
                              argument.getClass().getName(),
                              publicationIdPropertyName);
                    // A property without both a getter and a setter cannot be rewritten, so
                    // ownership is decided by the special cases instead.
                    returnObject = checkExceptionCase(argument, wrapperKey);
                }
            } else {
                LOG.trace("The wrapperKey result object of type {} does not "
                        + "have a reader or writer for the {} property to rewrite.",
                          argument.getClass().getName(),
                          publicationIdPropertyName);
                returnObject = checkExceptionCase(argument, wrapperKey);
            }

            // Children of a rejected object are not visited, and their ids stay virtual.
            if (returnObject != null) {
                injectRealPIDIntoLinks(wrapperKey, argument, alreadyChanged);
            }

        } catch (BeansException e) {
            LOG.debug("The wrapperKey result object of class {} does not have a {} property to rewrite.",
                      argument.getClass().getName(),
                      publicationIdPropertyName);
            // When introspection fails, the object is kept unchanged and its links are not walked.
            returnObject = argument;
        }

        return returnObject;
    }

    /**
     * Decides whether an object without a usable publication id property belongs to the current wrapper.
     * @param argument the result object
     * @param wrapperKey the current wrapper key used by the mapping
     * @return the argument if it belongs to the current wrapper or is a String, otherwise null
     */
    private static Object checkExceptionCase(Object argument, WrapperKey wrapperKey) {
        // Only a BinaryVariant can be confirmed through its key's publication id, and a String is
        // kept as it is. Any other type without a usable id property is rejected.
        Object result = null;
        if (BinaryVariant.class.isAssignableFrom(argument.getClass())) {
            LOG.debug("The wrapperKey result is a BinaryVariant, "
                    + "checking BinaryVariantPK to see if it's from this wrapper or not!");
            BinaryVariant bv = (BinaryVariant) argument;
            // Reads the virtual id from the variant's key; the key itself is rewritten later, when
            // the link walk reaches the BinaryVariantPK property.
            int sessionPublicationId = bv.getBinaryVariantId().getPublicationId();
            Integer realPublicationId = PublicationMappingUtils.getRealPublicationId(wrapperKey,
                                                                                     sessionPublicationId);
            if (realPublicationId != null) {
                LOG.debug("The wrapper result object of type {} is from the current wrapperKey.",
                          argument.getClass().getName());
                result = argument;
            } else {
                LOG.debug("The wrapper result object of type {} is from a different wrapperKey.",
                          argument.getClass().getName());
                result = null;
            }
        } else if (String.class.isAssignableFrom(argument.getClass())) {
            // Strings carry no id to check, so they pass through, for example as collection
            // elements.
            result = argument;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Same property walk as the virtual direction, but it calls the real-id rewrite for each
     * allowed property.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void injectRealPIDIntoLinks(WrapperKey wrapperKey, Object argument, Set<?> alreadyChanged)
                                                                                                throws IllegalArgumentException,
                                                                                                IllegalAccessException,
                                                                                                InvocationTargetException {
        PropertyDescriptor[] pds = BeanUtils.getPropertyDescriptors(argument.getClass());
        for (PropertyDescriptor propertyDescriptor : pds) {
            if (isInjectionAllowed(argument, propertyDescriptor)) {
                injectRealPIDIntoProperty(wrapperKey, argument, alreadyChanged, propertyDescriptor);
            } else {
                LOG.trace("Not allowed to inject realPublicationId for class '{}' and property '{}'.",
                          argument.getClass().getName(),
                          propertyDescriptor.getName());
            }
        }
    }

    /**
     * Mirrors injectVirtualPIDIntoProperty, except that a reference URI is rewritten only when its
     * virtual id has a mapping under the key.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void injectRealPIDIntoProperty(
                                                  WrapperKey wrapperKey,
                                                  Object argument,
                                                  Set alreadyChanged,
                                                  PropertyDescriptor propDescriptor) throws IllegalArgumentException,
                                                                                    IllegalAccessException,
                                                                                    InvocationTargetException {
        Class<?> childType = propDescriptor.getPropertyType();
        if (childType != null) {
            Method childGetter = propDescriptor.getReadMethod();
            // Replace the virtual publication ID in the property
            if (BaseEntity.class.isAssignableFrom(childType) && childGetter != null) {
                Object child = childGetter.invoke(argument);
                handleRealInjection(wrapperKey, child, alreadyChanged);
            } else if (BinaryVariantPK.class.isAssignableFrom(childType) && childGetter != null) {
                Object child = childGetter.invoke(argument);
                handleRealInjection(wrapperKey, child, alreadyChanged);
            } else if (Collection.class.isAssignableFrom(childType) && childGetter != null) {
                Object child = childGetter.invoke(argument);
                if (child != null) {
                    Collection<?> childCollection = (Collection) child;
                    if (isInitialized(childCollection)) {
                        for (Object object : childCollection) {
                            handleRealInjection(wrapperKey, object, alreadyChanged);
                        }
                    }
                }
            } else if (ReferenceEntry.class.isAssignableFrom(argument.getClass()) && childGetter != null
                    && String.class.isAssignableFrom(childType)) {
                Object value = childGetter.invoke(argument);
                if (value != null && value instanceof String) {
                    int virtualPublicationId = findPublicationIdFromReferenceURI((String) value);

                    // A URI without a publication prefix, or with a virtual id that has no
                    // mapping, is left as it is.
                    Integer realPublicationId = PublicationMappingUtils.getRealPublicationId(wrapperKey,
                                                                                             virtualPublicationId);
                    if (realPublicationId != null) {
                        // For example, "tcd:pub[1005]/x" becomes "tcd:pub[5]/x" when 1005 maps
                        // back to 5.
                        String uri = replacePublicationIdInReferenceURI((String) value, realPublicationId.intValue());

                        LOG.debug("Reference URI after injecting original publication id is {}.", uri);
                        propDescriptor.getWriteMethod().invoke(argument, uri);
                    }
                }
            }
        }
    }

    /**
     * The child's return value is discarded, so a child from another wrapper stays in its parent
     * or collection; it only has its own links left unwalked.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void handleRealInjection(WrapperKey wrapperKey, Object child, Set<?> alreadyChanged) throws IllegalArgumentException,
                                                                             IllegalAccessException,
                                                                             InvocationTargetException {
        if (child != null && !alreadyChanged.contains(child)) {
            injectRealPublicationId(wrapperKey, child, alreadyChanged);
        }
    }

    /**
     * Checks if the received object should or maybe can be initialized.
     * @param child The object to check for initialization status
     * @return boolean if the received object is initialized or not
     */
    private static boolean isInitialized(Object child) throws IllegalArgumentException,
                                                       IllegalAccessException,
                                                       InvocationTargetException {
        // Defaults to true: only a class exposing a public no-argument wasInitialized() that
        // returns false is reported as uninitialized.
        boolean isInitialized = true;
        Class<?> clazz = child.getClass();
        if (clazz != null) {
            // java.util.ArrayList is matched by exact class name and skips the reflective lookup;
            // subclasses of it still go through the lookup.
            if (!"java.util.ArrayList".equals(clazz.getName())) {
                try {
                    // getMethod throws NoSuchMethodException when the method is absent, and that
                    // case is caught below and treated as initialized.
                    Method initMethod = child.getClass().getMethod("wasInitialized");
                    if (initMethod != null) {
                        isInitialized = ((Boolean) initMethod.invoke(child)).booleanValue();
                        LOG.trace("Object with class '{}' that has property initialized='{}'.",
                                  clazz.getName(),
                                  isInitialized);
                    } else {
                        isInitialized = true;
                    }

                } catch (SecurityException e) {
                    LOG.trace("Initialized object of class '{}'. Publication id can be injected into it.",
                              clazz.getName());
                    isInitialized = true;
                } catch (NoSuchMethodException e) {
                    LOG.trace("Initialized object of class '{}'. Publication id can be injected into it.",
                              clazz.getName());
                    isInitialized = true;
                }
            } else {
                isInitialized = true;
            }
        } else {
            isInitialized = true;
        }
        return isInitialized;
    }

    /**
     * This utility method gets the object from the given list that corresponds to a specific argument position.
     * @param args - The list of arguments
     * @param position - The position of the argument that must be returned
     * @return An object that represents the argument given, otherwise null
     */
    public static Object getArgument(Object[] args, int position) {
        // The position is 1-based: position 1 returns args[0]. Null or empty args, or a position
        // rejected by the range check, yield null.
        if (ArrayUtils.isNotEmpty(args) && ArrayUtils.checkElementIndexIsInRange(position, args.length)) {
            return args[position - 1];
        }
        return null;
    }

    /**
     * Checks if a specific method performs a write/create operation against the database layer.<br/>
     * Using reflection, the method will inspect if the {@link WriteOperation} annotation was added to the method.
     * @param method - The method to verify
     * @return true if the conditions satisfy the conditions, otherwise false
     */
    public static boolean isWriteOperation(Method method) {
        // Reads annotations of this exact Method object only; Java does not inherit method
        // annotations from an overridden or interface method.
        return method.getAnnotation(WriteOperation.class) != null;
    }

    /**
     * Checks if a specific method performs a remove operation against the database layer.<br/>
     * Using reflection, the method will inspect if the {@link RemoveOperation} annotation was added to the method.
     * @param method - The method to verify
     * @return true if the conditions satisfy the conditions, otherwise false
     */
    public static boolean isRemoveOperation(Method method) {
        // Like isWriteOperation, this looks only at annotations declared on the given Method
        // object.
        return method.getAnnotation(RemoveOperation.class) != null;
    }

    private static String getPublicationIdPropertyName(Object object) {
        // A Publication's own id is its publication id, while every other object refers to its
        // publication through a separate publicationId property.
        return (object instanceof Publication) ? "id" : "publicationId";
    }

}
