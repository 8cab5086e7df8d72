/*
 * Payload that adds, edits or deletes a project note, chosen by Type, with body defaulting to an
 * empty string.
 */
package alot.pro.alotpro.apiV2.method

class ControlNotes(
    var projectId: Long,
    var createdDate: Long,
    var isService: Boolean,
    var type: Type,
    var body: String = ""
) : Action() {
    enum class Type {
        add, edit, delete
    }

    init {
        action = ApiAction.controlNotes
    }
}
