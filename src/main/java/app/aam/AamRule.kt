/*
 * Holds the AAM rules parsed from a server JSON string in one shared thread-safe set. Each load
 * replaces the whole set, and readers get copies.
 */
package app.aam

import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArraySet

/**
 * name is the JSON key the rule came from, the key rules are the comma-separated parts of "k", and
 * valueRule is the raw "v" string.
 */
class AamRule private constructor(val name: String, keyRules: List<String>, val valueRule: String) {
    private val keyRules: List<String>

    init {
        this.keyRules = keyRules
    }

    /** Returns a copy of the key rules  */
    fun getKeyRules(): List<String> = ArrayList(keyRules)

    companion object {
        /** Stores all AAM rules  */
        private val rules = CopyOnWriteArraySet<AamRule>()

        // Builds a fresh set on each read, so callers cannot change the stored rules.
        val ruleNames: Set<String>
            get() {
                val names = HashSet<String>()
                for (rule in rules) {
                    names.add(rule.name)
                }
                return names
            }

        /** Returns a copy of the rules  */
        val rulesCopy: Set<AamRule>
            get() = HashSet<AamRule>(rules)

        /** Parses AAM rules from JSON and adds them to the rule set  */
        private fun parseRules(jsonObject: JSONObject) {
            // For {"purchase":{"k":"a,b","v":"x"}} this yields one rule named purchase, with key
            // rules [a, b] and value rule x.
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val eventName = keys.next()
                val obj = jsonObject.optJSONObject(eventName) ?: continue
                val keyRulesString = obj.optString("k")
                val valRules = obj.optString("v")

                // Entries whose value is not an object, or that have no "k", are skipped. A
                // missing "v" becomes an empty string.
                if (keyRulesString.isEmpty()) {
                    continue
                }

                rules.add(AamRule(eventName, keyRulesString.split(","), valRules))
            }
        }

        fun loadRules(rulesFromServer: String) {
            try {
                // The set is cleared before parsing, so malformed JSON leaves it empty rather than
                // holding the old rules.
                rules.clear()
                parseRules(JSONObject(rulesFromServer))
            } catch (ignored: JSONException) {
            }
        }
    }
}
