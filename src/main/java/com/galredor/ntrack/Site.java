/*
 * Serializable pair of a site id and the path of that site's image file, read from the trbltckt
 * table and shown by the site list adapter.
 */
package com.galredor.ntrack;

import java.io.Serializable;

public class Site implements Serializable {
    private String siteid;
    private String imgname;
    public Site(String id,String name)
    {
        super();
        this.siteid=id;
        this.imgname=name;

    }

    public String getImgname() {
        return imgname;
    }

    public void setImgname(String imgname) {
        this.imgname = imgname;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }
}
