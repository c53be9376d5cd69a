/*
 * Holds a service's name, package and code and builds the matching request and response class
 * names from fixed format templates.
 */
package ctrip.business;

public class ServiceInfoModel {
    private String serviceName;
    private String pkgName;
    private String serviceCode;
    /**
     * The first %s takes pkgName and the second takes serviceName; the short templates take only
     * serviceName.
     */
    private final String requestFullName = "%s.%sRequest";
    private final String responseFullName = "%s.%sResponse";
    private final String requestName = "%sRequest";
    private final String responseName = "%sResponse";

    public ServiceInfoModel(){

    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    /**
     * With pkgName "a.b" and serviceName "Foo" this returns "a.b.FooRequest"; an unset pkgName
     * shows up as "null.FooRequest", because String.format prints null as "null".
     */
    public String getRequestFullName(){
        return String.format(requestFullName, pkgName, serviceName);
    }

    public String getResponseFullName(){
        return String.format(responseFullName, pkgName, serviceName);
    }

    /**
     * Gives the same name without the package, e.g. "FooRequest".
     */
    public String getRequestName(){
        return String.format(requestName, serviceName);
    }

    public String getResponseName(){
        return String.format(responseName, serviceName);
    }
}
