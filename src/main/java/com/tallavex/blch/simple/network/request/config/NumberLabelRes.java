/*
 * Result holder for number labels: data is a list of entries, each holding a name, phone,
 * tel_type, city, province and sign count, all as strings.
 */
package com.tallavex.blch.simple.network.request.config;

import com.tallavex.blch.simple.network.response.IJsonObj;

import java.io.Serializable;
import java.util.List;

/**
 * 号码标签信息
 *
 */
public class NumberLabelRes implements IJsonObj, Serializable {
    public List<NumberLabel> data;


    public static class NumberLabel{

        /**  名字*/
        public String name;
        /**  电话*/
        public String tel;
        public String tel_type;
        /**  城市 */
        public String city;
        /**  签约数目*/
        public String sign_count;
        /**  省*/
        public String province;

    }
}
