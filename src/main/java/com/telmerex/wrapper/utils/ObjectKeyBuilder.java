/*
 * Turns event objects into text keys of the form "ClassName[ name=value name=value ]" and turns
 * such keys back into objects. buildObjectKey picks a layout by type checks, writes the class
 * name, then calls one add*Properties helper. objectKeyToObject reads the class name before '[',
 * creates an instance, and applies the pairs found by regex through bean write methods. Each
 * helper appends pairs as name, '=', value and a trailing space, which is the layout the regular
 * expressions expect when parsing. All members are static; the compiled patterns are the only
 * shared state, and none of it is mutable.
 */
package com.telmerex.wrapper.utils;

import com.telmerex.data.CharacterData;
import com.telmerex.data.CharacterDataString;
import com.telmerex.storage.BaseEntity;
import com.telmerex.storage.BinaryContent;
import com.telmerex.storage.BinaryVariant;
import com.telmerex.storage.BinaryVariantPK;
import com.telmerex.storage.ComponentMeta;
import com.telmerex.storage.ItemMeta;
import com.telmerex.storage.Keyword;
import com.telmerex.storage.PageMeta;
import com.telmerex.storage.Publication;
import com.telmerex.storage.StructureGroup;
import com.telmerex.storage.TemplateMeta;
import com.telmerex.util.BinaryVariantUtils;
import com.telmerex.wrapper.exceptions.WrapperHandlingException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.BeanUtils;

/**
 * Builds the objectKey.
 * 
 */
public class ObjectKeyBuilder
{

    /**
     * A pair is letters, one or more '=', then a value of letters, digits, '_', brackets, '/',
     * ':', '-' or ','; a space ends a value, and the class name before '[' has no '=' so it is
     * never matched.
     */
    private static final Pattern PATTERN_ATTRIBUTES = Pattern.compile("([a-zA-Z]+=+[A-Za-z_0-9_\\[\\]/:\\-,]+)");
    /**
     * Used only for CharacterData keys, whose class name has no digits, so the first two digit
     * runs are the two id values.
     */
    private static final Pattern PATTERN_ANY_NUMBER = Pattern.compile("\\d+");
    /**
     * Finds the pair written by addTechnicalKeyProperties, for example "pk=5".
     */
    private static final Pattern PATTERN_PK = Pattern.compile("pk=\\d+");
    private static final Pattern PATTERN_PUBLICATION_ID = Pattern.compile("publicationId=\\d+");

    /**
     * Build the object key.
     * 
     * @param anObject
     *            event object
     * @return the object key, or null if the object is null
     * @throws WrapperHandlingException
     *             if the object properties could not be read
     */
    public static String buildObjectKey(Object anObject) throws WrapperHandlingException
    {
        // A null object gives a null key, not an exception.
        String objectKey = null;

        if (anObject != null)
        {

            Class< ? extends Object> objectClass = anObject.getClass();
            StringBuilder objectSignature = new StringBuilder();

            try
            {

                // The first matching branch wins, so a class that passes several checks gets the
                // layout of the earliest one.
                if (Keyword.class.isAssignableFrom(objectClass))
                {

                    // The checked type's name is written rather than the runtime class, so
                    // subclasses and proxies of Keyword produce the same key.
                    objectSignature.append(Keyword.class.getName()).append("[ ");
                    addKeywordProperties(objectSignature, (Keyword) anObject);
                }
                else if (StructureGroup.class.isAssignableFrom(objectClass))
                {

                    objectSignature.append(StructureGroup.class.getName()).append("[ ");
                    addStructureGroupProperties(objectSignature, (StructureGroup) anObject);
                }
                else if (BinaryContent.class.isAssignableFrom(objectClass))
                {

                    objectSignature.append(BinaryContent.class.getName()).append("[ ");
                    addBinaryContentProperties(objectSignature, (BinaryContent) anObject);
                }
                else if (BinaryVariant.class.isAssignableFrom(objectClass))
                {
                    objectSignature.append(BinaryVariant.class.getName()).append("[ ");
                    addBinaryVariantProperties(objectSignature, (BinaryVariant) anObject);
                }
                else if (BaseEntity.class.isAssignableFrom(objectClass))
                {

                    // Runtime proxy classes made by javassist carry this marker in their names;
                    // the key needs the entity's own name so that objectKeyToObject can load it
                    // with Class.forName.
                    if (objectClass.getName().contains("_$$_javassist_"))
                    {
                        if (anObject instanceof ItemMeta)
                        {
                            // proxied ItemMeta: pick the concrete Meta class from the item type
                            ItemMeta item = (ItemMeta) anObject;
                            // Item type 64 is written as PageMeta, 16 as ComponentMeta and 32 as
                            // TemplateMeta; any other type is written as ItemMeta.
                            if (item.getItemType() == 64)
                            {
                                objectSignature.append(PageMeta.class.getName()).append("[ ");
                            }
                            else if (item.getItemType() == 16)
                            {
                                objectSignature.append(ComponentMeta.class.getName()).append("[ ");
                            }
                            else if (item.getItemType() == 32)
                            {
                                objectSignature.append(TemplateMeta.class.getName()).append("[ ");
                            }
                            else
                            {
                                objectSignature.append(ItemMeta.class.getName()).append("[ ");
                            }

                        }
                        else
                        {
                            String entityClassName = objectClass.getName();
                            // Cuts the name at the marker, for example
                            // "com.telmerex.storage.Publication_$$_javassist_3" becomes
                            // "com.telmerex.storage.Publication".
                            entityClassName = entityClassName.substring(0, entityClassName.indexOf("_$$_javassist_"));
                            objectSignature.append(entityClassName).append("[ ");
                        }

                    }
                    else
                    {
                        objectSignature.append(objectClass.getName()).append("[ ");
                    }

                    BaseEntity baseEntity = (BaseEntity) anObject;
                    // An Integer pk gives a single pk pair, any other non-null pk gives its bean
                    // properties, and a null pk leaves only the class name and brackets; a
                    // Publication with pk 5 yields "com.telmerex.storage.Publication[ pk=5 ]".
                    Object pk = baseEntity.getPK();

                    // Only Publication keys read pk back through getTechnicalKeyValue; other
                    // classes with an Integer pk are rebuilt by the generic branch of
                    // objectKeyToObject, which sets a property named pk.
                    if (pk instanceof Integer)
                    {
                        addTechnicalKeyProperties(objectSignature, pk);
                    }
                    else if (pk != null)
                    {

                        addObjectProperties(objectSignature, pk);
                    }
                }
                else if (CharacterData.class.isAssignableFrom(objectClass))
                {
                    objectSignature.append(CharacterData.class.getName()).append("[ ");
                    addCharacterDataProperties(objectSignature, (CharacterData) anObject);
                }
                else
                {
                    objectSignature.append(objectClass.getName()).append("[ ");
                    addObjectProperties(objectSignature, anObject);
                }

                // Every key ends with "]", after the trailing space of the last pair, or right
                // after "[ " when no pair was written.
                objectSignature.append("]");
            }
            catch (IllegalAccessException e)
            {
                // Both reflection failures can only come from addObjectProperties reading bean
                // properties; they are wrapped with the same message.
                throw new WrapperHandlingException("Unable to build object key", e);
            }
            catch (InvocationTargetException e)
            {
                throw new WrapperHandlingException("Unable to build object key", e);
            }
            objectKey = objectSignature.toString();
        }

        return objectKey;
    }

    /**
     * Add all readable bean properties of the given object to the object signature.
     * 
     * @param objectSignature
     *            object signature
     * @param propObject
     *            object whose properties are added
     */
    private static void addObjectProperties(StringBuilder objectSignature, Object propObject) throws IllegalArgumentException,
    IllegalAccessException, InvocationTargetException
    {

        // Each readable property except class becomes name=value plus a space; values are written
        // with String.valueOf, so a null property appears as "null".
        PropertyDescriptor[] propertyDescriptors = BeanUtils.getPropertyDescriptors(propObject.getClass());

        for (PropertyDescriptor propertyDescriptor : propertyDescriptors)
        {
            String propertyName = propertyDescriptor.getName();
            // skip the class property
            if (!"class".equals(propertyName))
            {

                Method propertyReader = propertyDescriptor.getReadMethod();

                if (propertyReader != null)
                {

                    // An exception thrown by the getter arrives as InvocationTargetException and
                    // is wrapped in buildObjectKey.
                    Object propertyValue = propertyReader.invoke(propObject);
                    objectSignature.append(propertyName);
                    objectSignature.append("=");
                    objectSignature.append(propertyValue);
                    objectSignature.append(" ");
                }
            }
        }
    }

    /**
     * Add page id and publication id of the character data to the object signature.
     * 
     * @param objectSignature
     *            object signature
     * @param propObject
     *            character data
     */
    private static void addCharacterDataProperties(StringBuilder objectSignature, CharacterData propObject)
    {
        // objectKeyToObject reads this layout by position, so the page id must stay the first
        // number and the publication id the second.
        objectSignature.append("pageId");
        objectSignature.append('=');
        objectSignature.append(propObject.getId());
        objectSignature.append(' ');
        objectSignature.append("publicationId");
        objectSignature.append('=');
        objectSignature.append(propObject.getPublicationId());
        objectSignature.append(' ');
    }

    /**
     * These pair names are set back through setters by the generic branch of objectKeyToObject, so
     * each must match a writable bean property of Keyword.
     */
    private static void addKeywordProperties(StringBuilder objectSignature, Keyword propObject)
    {
        objectSignature.append("id");
        objectSignature.append('=');
        objectSignature.append(propObject.getId());
        objectSignature.append(' ');
        objectSignature.append("publicationId");
        objectSignature.append('=');
        objectSignature.append(propObject.getPublicationId());
        objectSignature.append(' ');
        objectSignature.append("taxonomyId");
        objectSignature.append('=');
        objectSignature.append(propObject.getTaxonomyId());
        objectSignature.append(' ');
        objectSignature.append("itemType");
        objectSignature.append('=');
        objectSignature.append(propObject.getItemType());
        objectSignature.append(' ');
    }

    /**
     * Same four pairs as for a Keyword; the names must match writable bean properties of
     * StructureGroup to be rebuilt.
     */
    private static void addStructureGroupProperties(StringBuilder objectSignature, StructureGroup propObject)
    {

        objectSignature.append("id");
        objectSignature.append('=');
        objectSignature.append(propObject.getId());
        objectSignature.append(' ');
        objectSignature.append("publicationId");
        objectSignature.append('=');
        objectSignature.append(propObject.getPublicationId());
        objectSignature.append(' ');
        objectSignature.append("taxonomyId");
        objectSignature.append('=');
        objectSignature.append(propObject.getTaxonomyId());
        objectSignature.append(' ');
        objectSignature.append("itemType");
        objectSignature.append('=');
        objectSignature.append(propObject.getItemType());
        objectSignature.append(' ');
    }

    /**
     * BinaryContent and BinaryVariant share one pair layout, so the two types differ in the key
     * only by class name.
     */
    private static void addBinaryContentProperties(StringBuilder objectSignature, BinaryContent propObject)
    {
        addBinaryProperties(objectSignature, propObject.getPublicationId(), propObject.getBinaryId(), propObject.getVariantId());
    }

    private static void addBinaryVariantProperties(StringBuilder objectSignature, BinaryVariant propObject)
    {
        addBinaryProperties(objectSignature, propObject.getPublicationId(), propObject.getBinaryId(), propObject.getVariantId());
    }

    /**
     * An empty variant id is written as "variantId= ", which PATTERN_ATTRIBUTES does not match, so
     * a rebuilt object leaves that property unset; for binary 7 in publication 3 the pairs are
     * "binaryId=7 publicationId=3 variantId= ".
     */
    private static void addBinaryProperties(StringBuilder objectSignature, int publicationId, int binaryId, String variantId)
    {
        objectSignature.append("binaryId");
        objectSignature.append('=');
        objectSignature.append(binaryId);
        objectSignature.append(' ');
        objectSignature.append("publicationId");
        objectSignature.append('=');
        objectSignature.append(publicationId);
        objectSignature.append(' ');
        objectSignature.append("variantId");
        objectSignature.append('=');
        objectSignature.append(BinaryVariantUtils.isEmptyVariantId(variantId) ? "" : variantId);
        objectSignature.append(' ');
    }

    /**
     * Add technical key property to the given object properties.
     * 
     * @param objectSignature
     *            object signature
     * @param techKey
     *            technical key value
     */
    private static void addTechnicalKeyProperties(StringBuilder objectSignature, Object techKey)
    {
        // Written as "pk=<value>" so that PATTERN_PK and getTechnicalKeyValue can find it.
        objectSignature.append("pk");
        objectSignature.append('=');
        objectSignature.append(techKey);
        objectSignature.append(' ');
    }

    /**
     * Translate objectKey to Object instance.
     * 
     * @param objectKey
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws IllegalArgumentException
     */
    public static Object objectKeyToObject(String objectKey) throws InstantiationException, IllegalAccessException, ClassNotFoundException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
        // The class name alone chooses how the object is rebuilt: positional numbers for
        // CharacterData, a constructor for Publication, the key object for BinaryVariant, and
        // setters on the instance for any other class.
        Object object;

        // Everything before the first '[' is the class name; a key without '[' makes substring
        // throw StringIndexOutOfBoundsException.
        String className = objectKey.substring(0, objectKey.indexOf('['));

        if (className.equals(CharacterData.class.getName()))
        {
            object = findAttributesOnObjectKeyForCharacterData(objectKey);
        }
        // a Publication is constructed from the value of its technical key
        else if (className.equals(Publication.class.getName()))
        {
            int id = getTechnicalKeyValue(objectKey);
            // Without a pk pair getTechnicalKeyValue returns -1, and that value is passed to the
            // int constructor.
            object = Class.forName(className).getDeclaredConstructor(Integer.TYPE).newInstance(id);
        }
        else if (className.equals(BinaryVariant.class.getName()))
        {
            // newInstance needs an accessible no-argument constructor; otherwise it throws
            // InstantiationException or IllegalAccessException to the caller.
            object = Class.forName(className).newInstance();
            // find the attributes
            Map<String, Object> attributes = findAttributesOnObjectKey(objectKey);
            // set the attributes to newly created Object class object
            BinaryVariant binaryVariant = (BinaryVariant) object;
            // the attributes are set on the BinaryVariantPK
            binaryVariant.setBinaryVariantId(new BinaryVariantPK());
            for (Map.Entry<String, Object> element : attributes.entrySet())
            {

                PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(binaryVariant.getBinaryVariantId().getClass(),
                        element.getKey()); // this can throw

                Method writeMethod = pd.getWriteMethod();

                // The map is a HashMap, so setters run in no fixed order; each one sets a single
                // property.
                writeMethod.invoke(binaryVariant.getBinaryVariantId(), valueForProperty(pd, element.getValue()));
            }
        }
        // something else
        else
        {
            // For example "com.telmerex.storage.Keyword[ id=12 publicationId=3 ]" creates a
            // Keyword and calls setId(12) and setPublicationId(3).
            object = Class.forName(className).newInstance();
            // find the attributes
            Map<String, Object> attributes = findAttributesOnObjectKey(objectKey);
            // set the attributes to newly created Object class object
            for (Map.Entry<String, Object> element : attributes.entrySet())
            {

                PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(object.getClass(), element.getKey()); // this can throw

                Method writeMethod = pd.getWriteMethod();

                writeMethod.invoke(object, valueForProperty(pd, element.getValue()));
            }
        }

        return object;
    }

    /**
     * Any property that is not of type String receives the parsed value unchanged.
     */
    private static Object valueForProperty(PropertyDescriptor pd, Object value)
    {
        // Values are Integer or String as findAttributesOnObjectKey parsed them; a String
        // property gets the value as text, so a variant id of digits is kept.
        return String.class.equals(pd.getPropertyType()) ? String.valueOf(value) : value;
    }

    private static int getTechnicalKeyValue(String objectKey)
    {

        // Reads the first pk pair, so "…[ pk=5 ]" gives 5; without one the result is -1, and
        // digits past the int range make parseInt throw NumberFormatException.
        Matcher matcher = PATTERN_PK.matcher(objectKey);
        int id = -1;
        if (matcher.find())
        {
            String keyAndValue = matcher.group();
            String[] keyAndValueSplitted = keyAndValue.split("=");
            id = Integer.parseInt(keyAndValueSplitted[1]);
        }

        return id;
    }

    private static Map<String, Object> findAttributesOnObjectKey(String objectKey)
    {
        // Digit-only values become Integer and anything else String; "binaryId=7 variantId=abc"
        // gives {binaryId=7, variantId="abc"}, and a name that occurs twice keeps its last value.
        Map<String, Object> param = new HashMap<String, Object>();
        // Find attributes
        Matcher matcher = PATTERN_ATTRIBUTES.matcher(objectKey);

        // put them into the map
        while (matcher.find())
        {
            String keyAndValue = matcher.group();
            String[] keyAndValueSplitted = keyAndValue.split("=");
            // if value is not number then set value as string
            try
            {
                param.put(keyAndValueSplitted[0], Integer.parseInt(keyAndValueSplitted[1]));
            }
            catch (NumberFormatException e)
            {
                param.put(keyAndValueSplitted[0], keyAndValueSplitted[1]);
            }
        }

        return param;
    }

    private static CharacterData findAttributesOnObjectKeyForCharacterData(String objectKey)
    {
        // Find attributes
        Matcher matcher = PATTERN_ANY_NUMBER.matcher(objectKey);

        // find first occurence of number
        matcher.find();
        int pageId = Integer.parseInt(matcher.group());
        // find second
        matcher.find();
        int publicationId = Integer.parseInt(matcher.group());

        // The constructor takes the publication id first, the reverse of the order in the key.
        return new CharacterDataString(publicationId, pageId, "");

    }

    private static int getPublicationId(String objectKey)
    {

        // Reads the first publicationId pair, so "publicationId=3" gives 3; without one the result
        // is -1.
        Matcher matcher = PATTERN_PUBLICATION_ID.matcher(objectKey);
        int id = -1;
        if (matcher.find())
        {
            String keyAndValue = matcher.group();
            String[] keyAndValueSplitted = keyAndValue.split("=");
            id = Integer.parseInt(keyAndValueSplitted[1]);
        }

        return id;
    }

    /**
     * Retrieve the value of the publicationId out of the objectKey.<br>
     * If no positive publicationId is found the value of the technical key (pk) is returned.
     * 
     * @param objectKey
     *            the object key
     * @return the value for the keys or -1 if both keys were not found in the objectKey
     */
    public static int getPublicationIdOrTechnicalKey(String objectKey)
    {
        // A missing or zero publicationId falls back to pk: "…Publication[ pk=5 ]" gives 5, a
        // Keyword key with publicationId=3 gives 3, and a key with neither pair gives -1.
        int id = getPublicationId(objectKey);
        if (id <= 0)
        {
            id = getTechnicalKeyValue(objectKey);
        }
        return id;
    }
}
