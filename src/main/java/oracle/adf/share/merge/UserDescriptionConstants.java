/*
 * Gathers string names for field and object properties, grouped by area such as labels,
 * validation, lists and expressions. As interface members they are implicitly public, static and
 * final, so implementing or referencing classes share one set of values. Several values are reused
 * under different names, for example Name, Description, DisplayLabel, IsRemovable and Criteria, so
 * a lookup from value back to constant cannot tell those names apart.
 */
package oracle.adf.share.merge;

public interface UserDescriptionConstants {
  
  // General
    String ATTR = "Field";
    String  ATTR_NAME  = "Name";
    String  ATTR_TYPE  = "Type";
    String  ATTR_FORMULA_TYPE  = "FormulaType";
    String  ATTR_LENGTH  = "Length";
    String  ATTR_UPDATABLE  = "Updateable";
    String  ATTR_DEFAULT_VALUE  = "DefaultValue";
    String  ATTR_IS_EXPRESSION  = "IsExpression";
    String  ATTR_SEARCHABLE  = "Searchable";
    String  ATTR_SEARCHABLE_ORIG  = "SearchableOrig";
    String  ATTR_REQUIRED  = "Required";
    String  ATTR_REQUIRED_ORIG  = "RequiredOrig";
    String  ATTR_IS_PERSISTENT  = "IsPersistent";
    String  ATTR_IS_TRANSIENT  = "IsTransient";
    String  ATTR_IS_READONLY  = "IsReadOnly";
    String ATTR_IS_REFERENCE = "IsReference";
    String ATTR_IS_REMOVABLE = "IsRemovable";
    String  ATTR_INDEXED  = "Indexed";
    String  ATTR_HELP_TEXT  = "HelpText";
    String  ATTR_DESCRIPTION  = "Description";
       
  
  // Labels
    String  ATTR_DISPLAY_LABEL  = "DisplayLabel";
  
  // Layout
    String  ATTR_DISPLAY_WIDTH  = "DisplayWidth";
    String  ATTR_DISPLAY_HEIGHT  = "DisplayHeight";
 
  // Validation
    String  ATTR_MIN_VALUE  = "MinValue";
    String  ATTR_MININUM_LENGTH  = "MinimumLength";
    String  ATTR_MAX_VALUE  = "MaxValue";
    String  ATTR_DECIMAL_PLACES  = "DecimalPlaces";
    
    String  ATTR_SECRET  = "Secret";
    
  // Advanced Lists
    String  ATTR_LIST_INFO  = "ListInfo";
    String  ATTR_LIST_DISPLAY_ATTR  = "ListDisplayAttribute";
    
  // Lookup Lists
    String  ATTR_LOOKUP_INFO  = "LookupInfo";
    /**
     * This value contains a space, unlike the other keys.
     */
    String  ATTR_LOOKUP_TYPE  = "Lookup Types";
    String  ATTR_PARENT_CHOICE_LIST  = "ParentChoiceList";
    String ATTR_RELATIONSHIP_ID = "RelationshipId";
  
  // Dependency definitions
    String  ATTR_DEPENDENCY_ATTRS  = "DependencyAttributes";
    String  ATTR_RESET_DEPENDENCY_ATTRS  = "ResetDependencyAttributes";


  // Expressions
    String ATTR_EXPRESSION = "Code";
    String ATTR_DISPLAY_TYPE = "DisplayType";

  // Addl Attrs
    String  ATTR_ADDL_LIST_DISP_ATTRS  = "AdditionalListDisplayAttributes";
    String  ATTR_ADDL_LIST_SEARCH_ATTRS  = "AdditionalListSearchAttributes";
    String  ATTR_IS_MULTISELECT_PICKLIST  = "IsMultiselectPicklist";
    String ATTR_LOOKUPINFO_VIEWCRITERIA = "LookupInfoViewCriteria";
    String ATTR_PAYLOAD_HINT = "PayloadHint";
    
  // Extra Attributes
    String UPDATEABLE_EXPRESSION = "UpdateableExpression";
    String REQUIRED_EXPRESSION = "RequiredExpression";
    String DEFAULT_VALUE_EXPRESSION = "DefaultValueExpression";
  
  // View Definitions
    String VIEWCRITERIA = "Criteria";

  // constants for objects
   
    String PDEFENTITYOBJECT = "PDefEntityObject";
    String PDEFVIEWOBJECT   = "PDefViewObject";

    String VIEWATTRIBUTE = "ViewAttribute";
    String ATTRIBUTE = "Attribute";

    /**
     * The constant name mixes case, but the value is the plain string LOVVC.
     */
    String LOVVC_DataFilter = "LOVVC";

    String VCROW = "Criteria";
    String OBJ_NAME = "Name";
    String OBJ_RECORDNAME_LABEL = "RecordNameDisplayName";
    String OBJ_DESCRIPTION = "Description";
    String OBJ_LABEL = "DisplayLabel";
    String OBJ_LABEL_PLURAL = "DisplayLabelPlural";
    String OBJ_PARENT_VIEW_DEF_FULL_NAME = "ParentViewDefFullName";
    String OBJ_PARENT_CHILD_ACCESSOR = "ChildAccessorName";
    String OBJ_IS_AUTO_NUMBER = "IsAutoNumber";
    String OBJ_IS_ENFORCE_UNIQUE_RECNAME = "IsEnforceUniqueRecordName";
    String OBJ_IS_RECNAME_UNIQUENESS_CASE_SENSITIVE = "IsRecordNameUniquenessCaseSensitive";
    
    String OBJ_AUTO_NUMBER_PATTERN = "AutoNumberPattern";
    String OBJ_IS_REMOVABLE = "IsRemovable";
    String OBJ_REST_IS_PUBLISHED = "IsRESTPublished";
    String OBJ_REST_HTTP_METHODS = "RESTHTTPMethods";
    
    String OBJ_SORT_BY_ATTRIBUTE = "SortByAttribute";
    String OBJ_SORT_BY_ASCENDING = "SortByAscending";
    String OBJ_SORT_BY_CASE_SENSITIVE = "SortByCaseSensitive";

  
  /**
   * Seven element names; the array reference is final, but its entries can still be reassigned, so
   * callers should only read from it.
   */
  String[] ELEMENTS_TO_SKIP_REPORTING = new String[] {"WebServiceConnectionDiff", "RestConnectionDiff", "AdapterMethodDiff",
    "ColumnName", "vcrow1", "__internal__bindWhenHidden", "__INTERNAL_EXPR_VALUE_OVERRIDES__"};

}
