/*
 * Proxy mapped onto the server's EntityPlayer class; its getter reads the playerConnection field
 * and returns it as an NMSPlayerConnection proxy.
 */
package net.valderix.healthbar.nms;

import me.theminecoder.minecraft.nmsproxy.NMSProxy;
import me.theminecoder.minecraft.nmsproxy.annotations.NMSClass;
import me.theminecoder.minecraft.nmsproxy.annotations.NMSField;

@NMSClass(type = NMSClass.Type.NMS, className = "EntityPlayer")
public interface NMSEntityPlayer extends NMSProxy {

    @NMSField(NMSField.Type.GETTER)
    NMSPlayerConnection playerConnection();

}
