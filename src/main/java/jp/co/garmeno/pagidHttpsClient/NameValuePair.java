/*
 * Holds a name string and a value string, set once at construction with no setters.
 */
package jp.co.garmeno.pagidHttpsClient;

class NameValuePair {
    
    private String name_;
    private String value_;

    NameValuePair(String name, String value) { name_ = name; value_ = value; }
    public String getName()  { return name_; }
    public String getValue() { return value_; }

}
