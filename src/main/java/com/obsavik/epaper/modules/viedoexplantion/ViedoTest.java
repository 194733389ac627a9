/*
 * Supplies the data for ViedoExplationActivity by parsing a JSON string into a ViedoExplantion
 * with Gson.
 */
package com.obsavik.epaper.modules.viedoexplantion;

import com.google.gson.Gson;
import com.obsavik.epaper.modules.viedoexplantion.bean.ViedoExplantion;

public class ViedoTest {
    static ViedoExplantion getViedoExplantion(){
        ViedoExplantion viedoExplantion = new ViedoExplantion();
        Gson gson = new Gson();
       return gson.fromJson("", ViedoExplantion.class);
    }
}
