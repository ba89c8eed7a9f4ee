package tv.solvinia.molprovider.module.server.config

/**
 * State of the provider as a whole, apart from each server's ConnectState.
 */
enum class ProviderState {
    NONE,                   // 아무것도 아닌 상태
    INIT,                   // 초기화 상태
    SERVER_LOADING,         // 적용한 서버 불러오는 중인 상태
    IS_APPLYING,            // 앱 재시작 중인 상태
    COMPLETE                // 준비 완료 상태
}
