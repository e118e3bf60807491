/*
 * Adds nothing of its own and exposes the inherited CfgNetSDK members under this name.
 */
package cc.talletro.ihome.wan.sdk;

public class UserNetSDK extends CfgNetSDK{

}
