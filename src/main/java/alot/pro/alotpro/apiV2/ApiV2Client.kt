package alot.pro.alotpro.apiV2

import alot.pro.alotpro.apiV2.method.ControlNotes
import alot.pro.alotpro.apiV2.method.Request
import alot.pro.alotpro.apiV2.method.SaveUserInfo
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.apiV2.response.AuthSocialResponse
import alot.pro.alotpro.apiV2.response.Response
import alot.pro.alotpro.apiV2.runnable.ActivatePromoRunnable
import alot.pro.alotpro.apiV2.runnable.AddProjectSalaryRunnable
import alot.pro.alotpro.apiV2.runnable.AdsCampaignClickedRunnable
import alot.pro.alotpro.apiV2.runnable.AdsCampaignViewedRunnable
import alot.pro.alotpro.apiV2.runnable.AttachSocialRunnable
import alot.pro.alotpro.apiV2.runnable.AuthSocialRunnable
import alot.pro.alotpro.apiV2.runnable.ControlNotesRunnable
import alot.pro.alotpro.apiV2.runnable.DetachSocialRunnable
import alot.pro.alotpro.apiV2.runnable.GetAdsCampaignsRunnable
import alot.pro.alotpro.apiV2.runnable.GetCurrencyRatesRunnable
import alot.pro.alotpro.apiV2.runnable.GetFeedElementRunnable
import alot.pro.alotpro.apiV2.runnable.GetProjectsRunnable
import alot.pro.alotpro.apiV2.runnable.GetSalaryProjectsDetailedRunnable
import alot.pro.alotpro.apiV2.runnable.PriorityRunnable
import alot.pro.alotpro.apiV2.runnable.ProjectSeenTimeRunnable
import alot.pro.alotpro.apiV2.runnable.SaveUserInfoRunnable
import alot.pro.alotpro.apiV2.runnable.SendReportRunnable
import alot.pro.alotpro.apiV2.runnable.SendUserMailRunnable
import alot.pro.alotpro.apiV2.runnable.SetFavoriteDeadlineRunnable
import alot.pro.alotpro.apiV2.runnable.SetFavoriteRunnable
import alot.pro.alotpro.apiV2.runnable.SetFavoriteStatusRunnable
import alot.pro.alotpro.apiV2.runnable.SetRemovedRunnable
import alot.pro.alotpro.apiV2.runnable.SetSettingsRunnable
import alot.pro.alotpro.apiV2.runnable.StorePurchaseProductRunnable
import alot.pro.alotpro.apiV2.runnable.SyncFavoritesRunnable
import alot.pro.alotpro.apiV2.runnable.WebClickRunnable
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.db.QueueRequest
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.SocialType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import config.AppConfig
import app.text.AesStringCipher
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Класс-контроллер для работы с сервером
 */
class ApiV2Client private constructor() {

    companion object {
        /**
         * Единственный экземпляр класса
         */
        @JvmField
        val instance = ApiV2Client()

        @JvmStatic
        fun getInstance(): ApiV2Client = instance

        private const val MAX_CONNECTION_ATTEMPTS = 2
    }

    enum class API_ADDRESS(host: String) {
        K8S_DOMAIN(host = if (AppConfig.getInstance().isDebug()) "core-dev.service.example:2097" else "core-prod.service.example:2097"),
        SLAVE_DOMAIN(host = if (AppConfig.getInstance().isDebug()) "devsrv.service.example:2098" else "socketapi.service.example:80");

        // every address connects to the server the setting names (AppConfig), the local stand-in by default
        val value: String
            get() = AppConfig.getInstance().getApiAddress()

        // переключение на следующий адрес по кругу
        fun nextAddress() {
            val currentIndex = values().indexOf(this)
            if (currentIndex != values().size - 1) {
                instance.apiAddress = values()[currentIndex + 1]
            } else {
                instance.apiAddress = values().first()
            }
        }
    }

    var apiAddress = API_ADDRESS.K8S_DOMAIN

    /**
     * Экзекьютор с поддержкой приоритетов
     */
    internal val exec = PriorityExecutor.newFixedThreadPool(1) as PriorityExecutor

    private var connectionAttempts = MAX_CONNECTION_ATTEMPTS

    // здесь содержатся запросы из очереди, которые уже отправлены на исполнение,
    // чтобы они не попадали в экзекьютор несколько раз
    private val runningQueue = arrayListOf<String>()

    /**
     * Получение проекта по id
     *
     * @param id id
     */
    fun getProject(id: Long, isRestored: Boolean = false): Int {
        return getProjects(listOf(id), isRestored)
    }

    /**
     * Получение списка проектов по ids
     *
     * @param ids list ids
     */
    fun getProjects(ids: List<Long>, isRestored: Boolean = false): Int {
        val runnable = GetProjectsRunnable(ids.toMutableList(), isRestored)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Получение списка зарплатных заказов с ролями
     *
     * @param offset точка отсчета для пагинации
     * @param limit  лимит элементов выборки
     */
    fun getSalaryProjectsDetailed(offset: Int, limit: Int, firstLoading: Boolean = false): Int {
        val runnable = GetSalaryProjectsDetailedRunnable(offset, limit, firstLoading)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * покупка продукта
     *
     * @param purchaseType       тип покупки
     * @param productId          id
     * @param playPurchaseToken  billing token
     * @param isTrialProduct     // если покупка пробного периода
     * @param sku                // идентификатор товара
     * @param transactionId      // id транзакции
     * @param productPriceRub     // сумма покупки в рублях
     */
    fun purchaseProduct(purchaseType: String, productId: Int, playPurchaseToken: String? = null, isTrialProduct: Boolean,
                        sku: String, transactionId: String? = null, productPriceRub: Float): Int {
        val runnable = StorePurchaseProductRunnable(
            purchaseType, productId, playPurchaseToken, isTrialProduct, sku, transactionId, productPriceRub
        )
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Метод, который должен использоваться для любых запросов
     *
     * @param request объект Request
     */
    internal fun <T : Response> sendAndWait(request: Request, clazz: Class<T>): T? {
        return runBlocking(AsyncClient.dispatcher) {
            sendAndWaitSuspending(request, clazz)
        }
    }

    private suspend fun <T : Response> sendAndWaitSuspending(request: Request, clazz: Class<T>): T? {

        request.session = Prefs.getSession()
        request.userId = Prefs.userId

        val origPayload = request.p
        val json = Gson().toJson(request)
        var response: T? = null

        val socket = Socket()
        var writer: PrintWriter? = null
        var reader: BufferedReader? = null

        try {
            val address = InetSocketAddress(apiAddress.value.split(":")[0], apiAddress.value.split(":")[1].toInt())

            socket.tcpNoDelay = true
            socket.keepAlive = false

            if (request.needLargeTimeout) {
                socket.soTimeout = 60000
            } else {
                socket.soTimeout = 10000
            }

            socket.connect(address, 10000)

            reader = BufferedReader(InputStreamReader(socket.getInputStream()))
            writer = PrintWriter(OutputStreamWriter(socket.getOutputStream()), true)

            writer.println(json)

            val inLine: String = reader.readLine()

            val decrStr: String = AesStringCipher.decrypt(request.session, inLine)
            val abstractResponse: T =
                Gson().fromJson(decrStr, clazz)
            response = abstractResponse

            if (response is AuthSocialResponse) {
                Prefs.refreshToken = response.refreshToken
                Prefs.userId = response.user!!.id
                RAMStore.updateUser(response.user!!)
            }

            RAMStore.updateTime(response.time)
            connectionAttempts = MAX_CONNECTION_ATTEMPTS
        } catch (e: IOException) {
            // ошибка связи: переключаемся на другой адрес и повторяем запрос
            apiAddress.nextAddress()
            if (--connectionAttempts > 0) {
                delay(TimeUnit.SECONDS.toMillis(2))
                response = sendAndWaitSuspending(request, clazz)
            } else {
                connectionAttempts = MAX_CONNECTION_ATTEMPTS
            }
        } catch (e: Exception) {
            request.p = origPayload
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().log("DECRYPTION FAILED!!!")
        } finally {
            if (!socket.isClosed) {
                socket.close()
            }

            reader?.close()

            writer?.close()
        }

        return response
    }

    /**
     * Метод синхронизации избранных заказов
     */
    private fun syncFavoritesItemsAdded(itemsAdded: List<Long>): Int {
        val runnable = SyncFavoritesRunnable(itemsAdded, ArrayList())
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Метод синхронизации удалённых избранных заказов
     */
    private fun syncFavoritesItemsRemoved(itemsRemoved: List<Long>): Int {
        val runnable = SyncFavoritesRunnable(ArrayList(), itemsRemoved)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Активация промо-кода
     *
     * @param code промо-код
     */
    fun activatePromo(code: String): Int {
        val runnable = ActivatePromoRunnable(code)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Добавление заметки
     *
     * @param note note
     */
    fun addNote(note: Note, projectId: Long): Int {
        val runnable = ControlNotesRunnable(note, ControlNotes.Type.add, projectId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Метод для добавления зарплатных заказов
     *
     * @param projectId   id проекта
     * @param profitCount размер прибыли
     */
    fun addProjectSalary(projectId: Long, profitCount: Double): Int {
        val runnable = AddProjectSalaryRunnable(projectId, profitCount)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Пометка клика по рекламной кампании
     *
     * @param campaignId campaignId
     */
    fun adsCampaignClicked(campaignId: Long): Int {
        val runnable = AdsCampaignClickedRunnable(campaignId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Пометка рекламной кампании как "просмотрено"
     *
     * @param campaignId campaignId
     */
    fun adsCampaignViewed(campaignId: Long): Int {
        val runnable = AdsCampaignViewedRunnable(campaignId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Привязка соц. сети к аккаунту
     *
     * @param credentials данные для авторизации
     */
    fun attachSocial(credentials: SocialClientCredentials): Int {
        val runnable = AttachSocialRunnable(credentials)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Авторизация через соц. сеть
     *
     * @param credentials данные для авторизации
     */
    fun authSocial(credentials: SocialClientCredentials): Int {
        val runnable = AuthSocialRunnable(credentials)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Отвязка соц. сети от аккаунта
     *
     *@param source название соцсети
     */
    fun detachSocial(source: SocialType): Int {
        val runnable = DetachSocialRunnable(source)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Редактирование нота
     *
     * @param note      нота
     * @param projectId id проекта
     */
    fun editNote(note: Note, projectId: Long): Int {
        val runnable = ControlNotesRunnable(note, ControlNotes.Type.edit, projectId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Получение списка рекламируемых кампаний заказов
     */
    fun getAdsCampaigns(): Int {
        val runnable = GetAdsCampaignsRunnable()
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Получение курса валют
     */
    fun getCurrencyRates() {
        val runnable = GetCurrencyRatesRunnable()
        exec.execute(runnable, runnable.priority)
    }

    /**
     * Получение элемента ленты
     */
    fun getFeedElement(feedId: Long): Int {
        val runnable = GetFeedElementRunnable(feedId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Учет просмотренных заказов
     *
     * @param projectId id
     * @param seconds   время просмотра в секундах
     */
    fun projectSeenTime(projectId: Long, seconds: Int, source: ProjectSource): Int {
        val runnable = ProjectSeenTimeRunnable(projectId, seconds, source)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Удаление нота
     *
     * @param note      нота
     * @param projectId id проекта
     */
    fun removeNote(note: Note, projectId: Long): Int {
        val runnable = ControlNotesRunnable(note, ControlNotes.Type.delete, projectId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Сохранение информации о пользователе
     */
    fun saveUserInfo(saveUserInfo: SaveUserInfo) {
        val runnable = SaveUserInfoRunnable(saveUserInfo)
        exec.execute(runnable, runnable.priority)
    }

    /**
     * Повторная отправка запроса из очереди
     *
     * @param request запрос из очереди
     */
    fun sendQueueRequest(request: QueueRequest) {
        if (!runningQueue.contains(request.request) && request.action.clazz != null) {
            val runnable =
                Gson().fromJson(request.request, request.action.clazz) as PriorityRunnable
            runningQueue.add(request.request)
            // Leaves the list once a run ends without putting itself back on the executor, so a
            // request that failed and stays queued goes out again with the next resend
            exec.execute({
                runnable.run()
                if (exec.queue.none { (it as PriorityExecutor.ComparableFutureTask<*>).runnable === runnable })
                    runningQueue.remove(request.request)
            }, runnable.priority)
        }
    }

    /**
     * Отправка всех запросов из очереди
     */
    fun sendQueueRequests() {
        for (queueReq in QueueRequest.getAll()) {
            sendQueueRequest(queueReq)
        }
    }

    /**
     * Отправка репорта
     *
     * @param project заказ
     * @param body    сообщение
     */
    fun sendReport(project: Project, body: String): Int {
        val runnable = SendReportRunnable(project, body)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Отправка почты пользователя
     *
     * @param mail email
     */
    fun sendUserMail(mail: String): Int {
        val runnable = SendUserMailRunnable(mail)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Добавление заказа в избранное
     *
     * @param projectId id
     */
    fun setFavorite(projectId: Long, source: ProjectSource): Int {
        val runnable = SetFavoriteRunnable(projectId, source)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Установка срока для избранного заказа
     *
     * @param projectId id
     * @param days      количество дней
     */
    fun setFavoriteDeadline(projectId: Long, days: Int): Int {
        val runnable = SetFavoriteDeadlineRunnable(projectId, days)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Обновление статуса избранного проекта
     *
     * @param projectId id проекта
     */
    fun setProjectStatus(projectId: Long): Int {
        val runnable = SetFavoriteStatusRunnable(projectId)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Либо удаление заказа, либо восстановление заказа
     *
     * @param projectId id заказа
     */
    fun setRemoved(projectId: Long, source: ProjectSource): Int {
        val runnable = SetRemovedRunnable(projectId, source)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Установка настроек
     *
     * @param type setting type
     */
    fun setSettings(type: SetSettings.Type): Int {
        val runnable = SetSettingsRunnable(type)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Добавление всех избранных заказов на сервер
     */
    fun syncFavoritesAddAll(): Int {
        val favoriteItemIds: List<Long> = Project.getFavoriteProjectIds()
        val runnable: SyncFavoritesRunnable = SyncFavoritesRunnable(favoriteItemIds, arrayListOf())
        exec.execute(runnable, runnable.priority - 2)
        return runnable.hashCode()
    }

    /**
     * Получение избранных заказов с сервера
     */
    fun syncFavoritesGetFromServer(): Int {
        val runnable: SyncFavoritesRunnable =
            SyncFavoritesRunnable()
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }

    /**
     * Добавление избранного заказа
     *
     * @param itemAdded item
     */
    fun syncFavoritesItemAdded(itemAdded: Long): Int {
        return syncFavoritesItemsAdded(listOf(itemAdded))
    }

    /**
     * Удаление избранного заказа
     *
     * @param itemRemoved item
     */
    fun syncFavoritesItemRemoved(itemRemoved: Long): Int {
        return syncFavoritesItemsRemoved(listOf(itemRemoved))
    }

    /**
     * Учёт клика по ссылке проекта
     */
    fun webClick(projectId: Long, source: ProjectSource): Int {
        val runnable = WebClickRunnable(projectId, source)
        exec.execute(runnable, runnable.priority)
        return runnable.hashCode()
    }
}
