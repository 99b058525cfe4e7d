/*
 * Empty proxy mapped onto the server's Packet class, used as the parameter type of sendPacket.
 */
package net.valderix.healthbar.nms;

import me.theminecoder.minecraft.nmsproxy.NMSProxy;
import me.theminecoder.minecraft.nmsproxy.annotations.NMSClass;

@NMSClass(type = NMSClass.Type.NMS, className = "Packet")
public interface NMSPacket extends NMSProxy {
}
