/*
 * Lists three fixed User-Agent strings and maps a given string back to its enum entry.
 */
package tv.solvinia.molprovider.module.config

import androidx.annotation.Keep

@Keep
enum class UserAgent(val agent: String) {
    USER_AGENT_DEFAULT("Lavf/56.40.101"),
    USER_AGENT_CUSTOM_1("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.111 Safari/537.36"),
    USER_AGENT_CUSTOM_2("VLC/3.0.0-git LibVLC/3.0.0-git");

    /**
     * The comparison ignores case and does not use the receiver, and any string that matches none
     * of the three entries falls back to USER_AGENT_DEFAULT.
     */
    fun parseAgentStringToUserAgent(agent: String): UserAgent {
        return when {
            USER_AGENT_DEFAULT.agent.equals(agent, true) -> USER_AGENT_DEFAULT
            USER_AGENT_CUSTOM_1.agent.equals(agent, true) -> USER_AGENT_CUSTOM_1
            USER_AGENT_CUSTOM_2.agent.equals(agent, true) -> USER_AGENT_CUSTOM_2
            else -> USER_AGENT_DEFAULT
        }
    }
}
