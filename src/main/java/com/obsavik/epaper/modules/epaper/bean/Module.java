/*
 * Pairs a module's info with its list of resource contents and gives two text forms for printing.
 */
package com.obsavik.epaper.modules.epaper.bean;

import com.obsavik.mobilelib.bean.BaseBean;

import java.util.List;

public class Module extends BaseBean {
    private ModuleInfo moduleInfo;
    private List<ModuleContent> resourceList;

    public ModuleInfo getModuleInfo() {
        return moduleInfo;
    }

    public void setModuleInfo(ModuleInfo moduleInfo) {
        this.moduleInfo = moduleInfo;
    }

    public List<ModuleContent> getResourceList() {
        return resourceList;
    }

    public void setResourceList(List<ModuleContent> resourceList) {
        this.resourceList = resourceList;
    }

    @Override
    public String toString() {
        // Relies on each part's own toString. A null moduleInfo or resourceList prints as "null"
        // rather than throwing.
        return "Module{" +
                "moduleInfo=" + moduleInfo +
                ", resourceList=" + resourceList +
                '}';
    }

    /**
     * Prints only moduleInfo and leaves out the resource list that toString includes, so the
     * output stays short when the list is large.
     */
    public String toStringshot() {
        return "Module{" +
                "moduleInfo=" + moduleInfo +
                '}';
    }
}
